/*
 * Request keyed by an order number and an e-ticket number, both strings, reached only through
 * accessors.
 */
package models;

public class EticketProdRequest {
    private String orderNo;
    private String eticketNumber;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getEticketNumber() {
        return eticketNumber;
    }

    public void setEticketNumber(String eticketNumber) {
        this.eticketNumber = eticketNumber;
    }
}
