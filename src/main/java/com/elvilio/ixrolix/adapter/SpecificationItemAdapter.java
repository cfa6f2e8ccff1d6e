/*
 * Renders product SKU options as tiles titled with the option name. Each tile gets a gray border
 * by default, or a yellow one when its selected flag is 1, and sends clicks to BaseAdapter's
 * child-click handling.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.model.ProductSkuItem;

import java.util.List;

public class SpecificationItemAdapter extends BaseAdapter<ProductSkuItem> {

    public SpecificationItemAdapter(List<ProductSkuItem> data) {
        super(R.layout.item_mall_specification_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductSkuItem item, int position) {

        // The gray background is set on every bind, so a reused tile does not keep a previous
        // item's yellow highlight.
        helper.setText(R.id.item_mall_specification_item__title, item.getName())
                .setBackgroundRes(R.id.item_mall_specification_item__parent, R.drawable.bg_border_radius_gray)
                .setOnClickListener(R.id.item_mall_specification_item__parent, new BaseAdapter.OnItemChildClickListener());

        if (item.getSelected() == 1)
            helper.setBackgroundRes(R.id.item_mall_specification_item__parent, R.drawable.bg_border_radius_yellow_3);
    }

}
