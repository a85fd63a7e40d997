/*
 * Reply holding a list of EticketResponse entries on top of BaseResponse.
 */
package models;

import java.util.List;

public class EticketProdResponse extends BaseResponse {

    private List<EticketResponse> etList;

    public List<EticketResponse> getEtList() {
        return etList;
    }

    public void setEtList(List<EticketResponse> etList) {
        this.etList = etList;
    }
}
