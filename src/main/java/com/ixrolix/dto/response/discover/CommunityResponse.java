/*
 * Page of community user entries: it adds one list of beans to the paging fields it inherits from
 * PagableBean, and holds that list by reference.
 */
package com.ixrolix.dto.response.discover;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.discover.ExpoUserBean;

import java.util.List;

public class CommunityResponse extends PagableBean {
    private List<ExpoUserBean> datas;

    public List<ExpoUserBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ExpoUserBean> datas) {
        this.datas = datas;
    }
}
