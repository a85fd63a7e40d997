/*
 * Carries one local status change for an electronic ticket. Its fields line up with the
 * eticketStatus table columns: eticket_no, the three status flags, physical_ticket_no,
 * invoice_code and operate_date. That table's pushed_status has no field in this class. The first
 * four fields are public and also have accessors. All values are Strings with no checks.
 */
package models;

/**
 * 本地状态请求实体类
 */
public class EticketStatusRequest extends BaseResponse {
	/**
	 * Corresponds to the primary key eticket_no, so each ticket number has one status row.
	 */
	public String eticketNo;// 电子票号
	public String ticketStatus;// 电子票状态
	public String pickTicketStatus;// 是否取票
	public String checkedTicketStatus;// 已验票状态
	private String physicalTicketNo;// 电子票中的车票号码
	private String invoiceCode;// 电子票中的发票号码
	private String operateDate;// 操作时间
	public String getEticketNo() {
		return eticketNo;
	}
	public void setEticketNo(String eticketNo) {
		this.eticketNo = eticketNo;
	}
	public String getTicketStatus() {
		return ticketStatus;
	}
	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}
	public String getPickTicketStatus() {
		return pickTicketStatus;
	}
	public void setPickTicketStatus(String pickTicketStatus) {
		this.pickTicketStatus = pickTicketStatus;
	}
	public String getCheckedTicketStatus() {
		return checkedTicketStatus;
	}
	public void setCheckedTicketStatus(String checkedTicketStatus) {
		this.checkedTicketStatus = checkedTicketStatus;
	}
	public String getPhysicalTicketNo() {
		return physicalTicketNo;
	}
	public void setPhysicalTicketNo(String physicalTicketNo) {
		this.physicalTicketNo = physicalTicketNo;
	}
	public String getInvoiceCode() {
		return invoiceCode;
	}
	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
}
