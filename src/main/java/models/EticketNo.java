/*
 * Holds one e-ticket entry as listed in EticketNoProdResponse: a certificate number, the e-ticket
 * number and two spare parameters, exposed both as public fields and through accessors.
 */
package models;

public class EticketNo {
    public String certificateNo;
    public String eticketNumber;
    public String para1;
    /**
     * Spelled with a capital P, unlike para1; getPara2 and setPara2 read and write this field.
     */
    public String Para2;

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getEticketNumber() {
        return eticketNumber;
    }

    public void setEticketNumber(String eticketNumber) {
        this.eticketNumber = eticketNumber;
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
