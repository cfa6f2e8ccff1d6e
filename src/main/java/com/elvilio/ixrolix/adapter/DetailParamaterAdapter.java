/*
 * Shows each SkuAttribute of a product as one parameter row, with its name as the title and its
 * value as the content; convert sets no click listeners.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.ixrolix.dto.shop.SkuAttribute;

import java.util.List;

public class DetailParamaterAdapter extends BaseAdapter<SkuAttribute> {
    public DetailParamaterAdapter(List<SkuAttribute> data) {
        super(R.layout.item_detail_paramater, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkuAttribute item, int position) {
        helper.setText(R.id.item_detail_paramater__title, item.getName())
                .setText(R.id.item_detail_paramater__content, item.getValue());
    }
}
