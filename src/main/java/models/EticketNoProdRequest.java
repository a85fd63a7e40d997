/*
 * Carries the full data of one e-ticket as plain strings. Its fields mirror, in camelCase, most of
 * the columns that SyncDataServerJob reads from the eticket table. qr_code, bar_code and
 * pushed_status have no field here, and ticketId has no column in that query. The job posts raw
 * row maps, so nothing shown fills this class from those rows. Most fields are private behind
 * getter and setter pairs, while wdFactor and ticketDelivery are public and also have accessors.
 */
package models;

public class EticketNoProdRequest {
    /**
     * Matches the business_id column; it is declared first, though the query selects it near the
     * end.
     */
    private String businessId;
    /**
     * The only field with no counterpart among the columns of the job's eticket query.
     */
    private String ticketId;
    /**
     * Passenger identity and contact: name, certificate type and number, and phone.
     */
    private String customerName;
    private String certificateType;
    private String certificateNo;
    private String phone;
    /**
     * Order the ticket belongs to; EticketProdRequest and EticketNoProdResponse also carry an
     * orderNo.
     */
    private String orderNo;
    /**
     * Details kept alongside the e-ticket: the physical ticket number, invoice code and check
     * code.
     */
    private String physicalTicketNo;
    private String invoiceCode;
    private String checkCode;
    /**
     * Identifies the e-ticket; SyncDataServerJob uses the matching eticket_number column as the
     * key when it writes pushed_status back.
     */
    private String eticketNumber;
    /**
     * Selling agency by name and code, followed by the ticket type.
     */
    private String ticketAgency;
    private String ticketAgencyCode;
    private String ticketType;
    /**
     * Each place is held as a name and code pair: the bus station, the depart org and the reach
     * station.
     */
    private String busStationName;
    private String busStationCode;

    private String departOrgName;
    private String departOrgCode;

    private String reachStationName;
    private String reachStationCode;

    /**
     * Trip details: schedule code, vehicle, ticket entrance, seat number and car card position.
     */
    private String scheduleCode;
    private String vehicleNo;
    private String ticketEntrance;
    private String seatNo;
    private String carCardPosition;
    /**
     * Purchase type and purchase time, both stored as text.
     */
    private String buyTicketsType;
    private String buyTicketsTime;
    /**
     * Departure date and time are separate strings; the job orders its eticket selection by the
     * depart_date column, newest first.
     */
    private String departDate;
    private String departTime;
    /**
     * Number-like values such as kilometers, premium and coverage are strings too, so any parsing
     * or formatting is left to the code that reads them.
     */
    private String kilometers;
    /**
     * The is-prefixed values are strings, not booleans, so nothing here restricts what they may
     * hold.
     */
    private String isFlowClass;
    private String isOverTime;
    private String seatType;
    private String guaranteeSlipNo;
    private String premium;
    private String coverage;
    private String isCarryChildren;
    private String serviceType;
    /**
     * Three separate status strings for the ticket, pick and check state; the job's eticketStatus
     * push sends columns with the same names.
     */
    private String ticketStatus;
    private String pickTicketStatus;
    private String checkedTicketStatus;
    /**
     * para1 and para2 pass through as plain strings; this class gives them no meaning.
     */
    private String para1;
    private String para2;

    /**
     * wdFactor and the ticketDelivery field below are public, unlike the fields above, yet each
     * also has an accessor pair near the end of the class.
     */
    public String wdFactor;
    //电子票是否需要配送
    public String ticketDelivery;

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
     * Accessors for ticketId and businessId come after the others, even though those fields are
     * declared first.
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
     * Works on the public ticketDelivery field, so a direct assignment and this setter change the
     * same value.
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
