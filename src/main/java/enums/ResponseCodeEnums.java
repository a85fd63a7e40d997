/*
 * Fixed table of four-digit result codes with descriptions. Services place these in
 * BaseResponse.resultCode, and replies are checked against them, with SUCCESS being 0000.
 */
package enums;

/**
 * 接口返回码枚举
 */
public enum ResponseCodeEnums {
	SUCCESS("0000", "成功"),
	PARAM_ERROR("1001", "请求参数错误"),
	INFORMATION_WAREHOUSING_REEOR("1002", "信息入库错误"),
	CREATE_ELECTRONIC_TICKET_ERROR("1003", "生成电子票错误"),
	UPDATE_ELECTRONIC_TICKET_STATUS("1004", "更新电子票状态错误"),
	UPDATE_CANCEL("1005", "电子票作废错误"),
	GETCONNECTION_ERROR("1006", "获取数据库连接超时"),
	EXECUTE_SQL("1007", "执行sql语句错误"),
	SELECT_BYETICKET("1008", "根据电子票号查询电子票信息错误");

	/**
	 * This string is what gets compared with resultCode values, so comparisons go through
	 * getCode() and not the constant name.
	 */
	private final String code;
	private final String description;

	private ResponseCodeEnums(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
