/*
 * Plain data holder for one electronic ticket: private String fields with a getter and setter
 * each, plus two public fields that also have accessors. Every value, including dates, times, fees
 * and flags, is held as a String with no parsing or checks. ticketId has no column in the eticket
 * DDL. The pushed_status column there has no field in this class.
 */
package models;

/**
 * Response model for one e-ticket. Each field matches a column of the sqlite eticket table created
 * in EticketDalneTo, with the camelCase name written in snake_case there, so a field added here
 * also needs a column there.
 */
public class EticketResponse extends BaseResponse {
	private String customerName;// 乘车人姓名
	private String certificateType;// 乘车人证件类型
	private String certificateNo;// 乘车人证件号
	/**
	 * The matching column is declared nvarchar(11). SQLite does not enforce declared lengths, so a
	 * longer value would still be stored as given.
	 */
	private String phone;// 手机号码
	private String orderNo;// 订单id
	/**
	 * This value and invoiceCode also have columns in eticketStatus, so a status change can carry
	 * them for the same ticket.
	 */
	private String physicalTicketNo;// 电子票中的车票号码
	private String invoiceCode;// 电子票中的发票号码
	private String checkCode;// 验证码
	/**
	 * Maps to eticket_number, the primary key of the eticket table. It is the same number that
	 * eticketStatus stores as eticket_no.
	 */
	private String eticketNumber;// 电子票号
	private String ticketAgency;// 电子票代理点
	private String ticketAgencyCode;// 电子票代理点编码
	private String ticketType;// 车票类型
	private String busStationName;// 始发汽车站
	private String busStationCode;// 始发汽车站代码
	private String departOrgName;// 始发机构
	private String departOrgCode;// 始发机构代码
	private String reachStationName;// 到达汽车站
	private String reachStationCode;// 到达汽车站代码
	private String scheduleCode;// 班次代码
	private String vehicleNo;// 车牌号
	private String ticketEntrance;// 检票口
	private String seatNo;// 座位号
	private String carCardPosition;// 汽车票位置
	private String buyTicketsType;// 购票方式
	private String buyTicketsTime;// 购票/改签时间
	/**
	 * Stored as text, so the (pushed_status, depart_date) index orders rows by the characters of
	 * this string, not by calendar date.
	 */
	private String departDate;// 发车日期
	private String departTime;// 发车时间
	private String kilometers;// 发车公里数
	private String isFlowClass;// 是否流水班
	private String isOverTime;// 是否是加班车
	private String seatType;// 座次情况
	private String guaranteeSlipNo;// 保险单号
	private String premium;// 保险费
	private String coverage;// 保险范围
	private String isCarryChildren;// 是否携童
	private String serviceType;// 服务类别
	private String qrCode;// 二维电子票码
	private String barCode;// 条形电子码
	/**
	 * ticket_status is nvarchar(10) in eticket but nvarchar(2) in eticketStatus. Because SQLite
	 * ignores these widths, either table accepts the same values.
	 */
	private String ticketStatus;// 电子票状态
	private String pickTicketStatus;// 是否取票
	private String checkedTicketStatus;// 已验票状态
    //以下是扩展字段
	private String para1;//扩展字段
	private String para2;//扩展字段
	/**
	 * Has no column in the eticket table, so it is not part of what the schema stores for a
	 * ticket.
	 */
	private String ticketId;//检票id
	/**
	 * Maps to business_id, the first of the extension columns.
	 */
	private String businessId;// 企业客户编号
	/**
	 * This field and wdFactor are public, so callers can read or write them directly as well as
	 * through the accessors. Its column ticket_delivery is nvarchar(100), wider than the others.
	 */
	public String ticketDelivery;// 购票地
	public String wdFactor;// 售票机构
	
	/**
	 * Each accessor below reads or overwrites its field as is. There is no validation, trimming or
	 * conversion, and null is accepted and returned unchanged.
	 */
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCertificateType() {
		return certificateType;
	}
	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}
	public String getCertificateNo() {
		return certificateNo;
	}
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getEticketNumber() {
		return eticketNumber;
	}
	public void setEticketNumber(String eticketNumber) {
		this.eticketNumber = eticketNumber;
	}
	public String getTicketAgency() {
		return ticketAgency;
	}
	public void setTicketAgency(String ticketAgency) {
		this.ticketAgency = ticketAgency;
	}
	public String getTicketAgencyCode() {
		return ticketAgencyCode;
	}
	public void setTicketAgencyCode(String ticketAgencyCode) {
		this.ticketAgencyCode = ticketAgencyCode;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public String getBusStationName() {
		return busStationName;
	}
	public void setBusStationName(String busStationName) {
		this.busStationName = busStationName;
	}
	public String getBusStationCode() {
		return busStationCode;
	}
	public void setBusStationCode(String busStationCode) {
		this.busStationCode = busStationCode;
	}
	public String getDepartOrgName() {
		return departOrgName;
	}
	public void setDepartOrgName(String departOrgName) {
		this.departOrgName = departOrgName;
	}
	public String getDepartOrgCode() {
		return departOrgCode;
	}
	public void setDepartOrgCode(String departOrgCode) {
		this.departOrgCode = departOrgCode;
	}
	public String getReachStationName() {
		return reachStationName;
	}
	public void setReachStationName(String reachStationName) {
		this.reachStationName = reachStationName;
	}
	public String getReachStationCode() {
		return reachStationCode;
	}
	public void setReachStationCode(String reachStationCode) {
		this.reachStationCode = reachStationCode;
	}
	public String getScheduleCode() {
		return scheduleCode;
	}
	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public String getTicketEntrance() {
		return ticketEntrance;
	}
	public void setTicketEntrance(String ticketEntrance) {
		this.ticketEntrance = ticketEntrance;
	}
	public String getSeatNo() {
		return seatNo;
	}
	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}
	public String getCarCardPosition() {
		return carCardPosition;
	}
	public void setCarCardPosition(String carCardPosition) {
		this.carCardPosition = carCardPosition;
	}
	public String getBuyTicketsType() {
		return buyTicketsType;
	}
	public void setBuyTicketsType(String buyTicketsType) {
		this.buyTicketsType = buyTicketsType;
	}
	public String getBuyTicketsTime() {
		return buyTicketsTime;
	}
	public void setBuyTicketsTime(String buyTicketsTime) {
		this.buyTicketsTime = buyTicketsTime;
	}
	public String getDepartDate() {
		return departDate;
	}
	public void setDepartDate(String departDate) {
		this.departDate = departDate;
	}
	public String getDepartTime() {
		return departTime;
	}
	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}
	public String getKilometers() {
		return kilometers;
	}
	public void setKilometers(String kilometers) {
		this.kilometers = kilometers;
	}
	public String getIsFlowClass() {
		return isFlowClass;
	}
	public void setIsFlowClass(String isFlowClass) {
		this.isFlowClass = isFlowClass;
	}
	public String getIsOverTime() {
		return isOverTime;
	}
	public void setIsOverTime(String isOverTime) {
		this.isOverTime = isOverTime;
	}
	public String getSeatType() {
		return seatType;
	}
	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}
	public String getGuaranteeSlipNo() {
		return guaranteeSlipNo;
	}
	public void setGuaranteeSlipNo(String guaranteeSlipNo) {
		this.guaranteeSlipNo = guaranteeSlipNo;
	}
	public String getPremium() {
		return premium;
	}
	public void setPremium(String premium) {
		this.premium = premium;
	}
	public String getCoverage() {
		return coverage;
	}
	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}
	public String getIsCarryChildren() {
		return isCarryChildren;
	}
	public void setIsCarryChildren(String isCarryChildren) {
		this.isCarryChildren = isCarryChildren;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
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
	public String getPara1() {
		return para1;
	}
	public void setPara1(String para1) {
		this.para1 = para1;
	}
	public String getPara2() {
		return para2;
	}
	public void setPara2(String para2) {
		this.para2 = para2;
	}
	/**
	 * Returns only what a caller set, since this value has no column to be loaded from.
	 */
	public String getTicketId() {
		return ticketId;
	}
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	public String getBusinessId() {
		return businessId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	/**
	 * The direct field and these accessors share the same storage, so a direct write shows up
	 * through the getter.
	 */
	public String getTicketDelivery() {
		return ticketDelivery;
	}
	public void setTicketDelivery(String ticketDelivery) {
		this.ticketDelivery = ticketDelivery;
	}
	public String getWdFactor() {
		return wdFactor;
	}
	public void setWdFactor(String wdFactor) {
		this.wdFactor = wdFactor;
	}
	
}
