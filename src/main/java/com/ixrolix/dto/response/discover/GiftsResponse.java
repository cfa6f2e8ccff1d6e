/*
 * Page of gift data: PagableBean's paging fields plus one list of gift entries, held as given with
 * no copying or null check.
 */
package com.ixrolix.dto.response.discover;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.discover.GiftDataInfo;

import java.util.List;

public class GiftsResponse extends PagableBean {
    private List<GiftDataInfo> datas;

    public List<GiftDataInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<GiftDataInfo> datas) {
        this.datas = datas;
    }

}
