/*
 * Binds an expired coupon into the shared item_coupon layout: the same title, amount divided by
 * 100 and date range as the unused-coupon list, with the overdue background image swapped in.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.ixrolix.dto.response.card.CardInfoResponse;

import java.util.List;

public class OverdueCouponAdapter extends BaseAdapter<CardInfoResponse> {

    private String type;

    public OverdueCouponAdapter(List<CardInfoResponse> datas,String type) {
        super(R.layout.item_coupon, datas);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardInfoResponse item, int position) {

        // The overdue background is set on every bind, so any row view bound here always shows the
        // expired look.
        helper.getView(R.id.item_coupon__use_bg).setBackgroundResource(R.mipmap.coupon_overdue_bg) ;
        //优惠券名称
        helper.setText(R.id.item_coupon__title,item.getTitle())
                .setText(R.id.item_coupon__price,"¥ "+item.getAmount()/100L)
                .setText(R.id.item_coupon__time,ChangeUtils.changeDate(item.getStartTime())+" - "+ChangeUtils.changeDate(item.getEndTime()));
    }
}
