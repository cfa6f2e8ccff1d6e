/*
 * Pairs the paging fields inherited from PagableBean with a list of blessing info responses; the
 * list is null until setBlessList assigns it.
 */
package com.elvilio.ixrolix.fatherday.model;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.response.blessing.BlessingInfoResponse;

import java.util.List;

public class MyBlessModel extends PagableBean {
    private List<BlessingInfoResponse> blessList;

    public List<BlessingInfoResponse> getBlessList() {
        return blessList;
    }

    public void setBlessList(List<BlessingInfoResponse> blessList) {
        this.blessList = blessList;
    }
}
