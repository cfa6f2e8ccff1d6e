/*
 * Binds favourite product grid cells: image, price, an optional type tip image and a collect icon,
 * with clicks on the cell and on the collect icon sent to the child-click listener.
 */
package com.elvilio.ixrolix.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.ixrolix.dto.shop.ProductOfFav;

import java.util.List;

public class MallGiftGridAdapter extends BaseAdapter<ProductOfFav> {

    /**
     * 初始化
     */
    public MallGiftGridAdapter(List<ProductOfFav> data) {
        super(R.layout.item_mall_gifts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductOfFav productOfFav, int position) {

        // The type tip starts hidden on every bind and is shown only when its image URL is
        // non-null and non-empty, so reused cells do not keep another product's tip.
        helper.setVisible(R.id.item_mall_gifts_type_tip, false)
                .setOnClickListener(R.id.item_mall_gift__parent, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_mall_gift__collection, new OnItemChildClickListener());
        ImageView collectImage = helper.getView(R.id.item_mall_gift__collection);

        Glide.with(helper.getConvertView().getContext()).load(productOfFav.getImageUrl()).placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_mall_gift__image));
        // A non-null, non-zero discount price is shown as its raw value; otherwise the regular
        // price is shown at two decimals, and no original price is displayed.
        if (productOfFav.getDisPrice() != null && productOfFav.getDisPrice().doubleValue() != 0.0) {
            helper.setText(R.id.item_mall_gift__price, "¥ " + productOfFav.getDisPrice());
        } else {
            helper.setText(R.id.item_mall_gift__price, "¥ " + ChangeUtils.save2Decimal(productOfFav.getPrice()));
        }
        if (productOfFav.getTypeTipImageUrl() != null && !"".equals(productOfFav.getTypeTipImageUrl())) {
            helper.setVisible(R.id.item_mall_gifts_type_tip, true);
            Glide.with(helper.getConvertView().getContext()).load(productOfFav.getTypeTipImageUrl()).placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_mall_gifts_type_tip));
        }
        // The collect icon is reset to the default before the isFavorite check, and only the value
        // 1 selects it.
        collectImage.setImageResource(R.mipmap.collect_default);
        if (1 == productOfFav.getIsFavorite()) {
            collectImage.setImageResource(R.mipmap.collect_select);
        }

    }

}
