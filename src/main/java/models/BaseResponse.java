/*
 * Mutable pair of result code and message, returned by calls such as SqliteUtil.executeUpdate;
 * both fields stay null until a setter is called.
 */
package models;

/**
 * 返回结果基类：返回码与返回信息
 */
public class BaseResponse {
	private String resultCode;
	private String message;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
