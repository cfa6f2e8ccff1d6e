/*
 * Binds a coupon's title, its amount divided by 100 with a "¥ " prefix, and its start and end
 * dates, each run through ChangeUtils.changeDate and joined by " - ".
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.ixrolix.dto.response.card.CardInfoResponse;

import java.util.List;

public class NoUseCouponAdapter  extends BaseAdapter<CardInfoResponse> {

    private String type;

    public NoUseCouponAdapter(List<CardInfoResponse> datas,String type) {
        super(R.layout.item_coupon, datas);
        this.type = type;
    }

    /**
     * The row keeps the background defined in item_coupon; only the text fields are written here.
     */
    @Override
    protected void convert(BaseViewHolder helper, CardInfoResponse item, int position) {

        //优惠券名称
        helper.setText(R.id.item_coupon__title,item.getTitle())
                .setText(R.id.item_coupon__price,"¥ "+item.getAmount()/100L)
                .setText(R.id.item_coupon__time,ChangeUtils.changeDate(item.getStartTime())+" - "+ChangeUtils.changeDate(item.getEndTime()));
    }
}
