/*
 * Page of comment entries: the paging fields come from PagableBean, and this class adds a single
 * list held by reference.
 */
package com.ixrolix.dto.response.discover;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.response.comment.AddCommentInfo;

import java.util.List;

public class SelectionCommentListResponse extends PagableBean {
    private List<AddCommentInfo> list;

    public List<AddCommentInfo> getList() {
        return list;
    }

    public void setList(List<AddCommentInfo> list) {
        this.list = list;
    }
}
