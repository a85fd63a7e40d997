/*
 * Reply that pairs an order number with a list of EticketNo entries and two spare parameters,
 * adding these to what BaseResponse holds.
 */
package models;

import java.util.List;

public class EticketNoProdResponse extends BaseResponse {
    private String orderNo;
    private List<EticketNo> eticketNos;
    private String para1;
    /**
     * Capitalised like the matching field in EticketNo; it is reached through getPara2 and
     * setPara2.
     */
    private String Para2;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<EticketNo> getEticketNos() {
        return eticketNos;
    }

    public void setEticketNos(List<EticketNo> eticketNos) {
        this.eticketNos = eticketNos;
    }

    public String getPara1() {
        return para1;
    }

    public void setPara1(String para1) {
        this.para1 = para1;
    }

    public String getPara2() {
        return Para2;
    }

    public void setPara2(String para2) {
        Para2 = para2;
    }
}
