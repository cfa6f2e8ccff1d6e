/*
 * Shows a wished product's SKU tips as tiles labeled with each tip's item value. Tile clicks go to
 * BaseAdapter's child-click handling.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.ixrolix.dto.shop.ProductSkuTip;

import java.util.List;

public class WishGoodsSpecificationItemAdapter extends BaseAdapter<ProductSkuTip> {
    public WishGoodsSpecificationItemAdapter(List<ProductSkuTip> data) {
        super(R.layout.item_mall_specification_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductSkuTip item, int position) {
        // Unlike the product specification tiles, there is no selected check here, so every tile
        // always gets the yellow border.
        helper.setText(R.id.item_mall_specification_item__title, item.getItem())
                .setBackgroundRes(R.id.item_mall_specification_item__parent, R.drawable.bg_border_radius_yellow)
                .setOnClickListener(R.id.item_mall_specification_item__parent, new BaseAdapter.OnItemChildClickListener());
    }
}
