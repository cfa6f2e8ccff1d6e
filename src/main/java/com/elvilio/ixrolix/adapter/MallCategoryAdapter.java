/*
 * Binds each product category row to its name text in item_mall_category.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.ixrolix.dto.shop.ProductType;

import java.util.List;

public class MallCategoryAdapter extends BaseAdapter<ProductType> {

    /**
     * 初始化
     */
    public MallCategoryAdapter(List<ProductType> data) {
        super(R.layout.item_mall_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductType item, int position) {
        helper.setText(R.id.item_mall___category, item.getName());
    }
}
