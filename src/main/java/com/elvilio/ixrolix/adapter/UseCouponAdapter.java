/*
 * Fills coupon rows with a title, an amount and a validity range. Every row uses the same
 * overdue-style background and a visible use view, whatever the coupon's data.
 */
package com.elvilio.ixrolix.adapter;

import android.view.View;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.ixrolix.dto.response.card.CardInfoResponse;

import java.util.List;

public class UseCouponAdapter extends BaseAdapter<CardInfoResponse> {
    private String type;
    public UseCouponAdapter(List<CardInfoResponse> data,String type) {
        super(R.layout.item_coupon, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardInfoResponse item, int position) {
        helper.getView(R.id.item_coupon__use_bg).setBackgroundResource(R.mipmap.coupon_overdue_bg);
        helper.getView(R.id.item_coupon__use).setVisibility(View.VISIBLE);
        // The amount is divided by 100 before display with a "¥ " prefix, so 500 shows as 5. Start
        // and end times both pass through ChangeUtils.changeDate and are joined with " - ".
        helper.setText(R.id.item_coupon__title, item.getTitle())
                .setText(R.id.item_coupon__price, "¥ " + item.getAmount() / 100L)
                .setText(R.id.item_coupon__time, ChangeUtils.changeDate(item.getStartTime()) + " - " + ChangeUtils.changeDate(item.getEndTime()));
    }
}
