/*
 * One page of blessings: it inherits hasMore and pagable from PagableBean and adds a theme string
 * and the blessList entries.
 */
package com.ixrolix.dto.response.blessing;

import com.ixrolix.dto.common.PagableBean;

import java.util.List;

public class BlessingListResponse extends PagableBean {
    private String theme;
    private List<BlessingInfoResponse> blessList;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public List<BlessingInfoResponse> getBlessList() {
        return blessList;
    }

    public void setBlessList(List<BlessingInfoResponse> blessList) {
        this.blessList = blessList;
    }
}
