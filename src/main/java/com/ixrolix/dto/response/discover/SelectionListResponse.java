/*
 * Page of selection entries; SelectionInfo has no import, so it resolves to a type in this same
 * package.
 */
package com.ixrolix.dto.response.discover;

import com.ixrolix.dto.common.PagableBean;

import java.util.List;

public class SelectionListResponse extends PagableBean {
    private List<SelectionInfo> list;

    public List<SelectionInfo> getList() {
        return list;
    }

    public void setList(List<SelectionInfo> list) {
        this.list = list;
    }
}
