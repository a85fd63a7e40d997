/*
 * Reply carrying a plain list of e-ticket number strings on top of BaseResponse.
 */
package models;

import java.util.List;

public class EticketNumberResponse extends BaseResponse {

    private List<String> listNum;

    public List<String> getListNum() {
        return listNum;
    }

    public void setListNum(List<String> listNum) {
        this.listNum = listNum;
    }
}
