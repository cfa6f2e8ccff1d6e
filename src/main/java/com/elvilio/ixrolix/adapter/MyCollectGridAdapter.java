/*
 * Shows each favorited product in an item_my_collect grid cell with one price and an image. Each
 * item chooses between its discount price and its regular price, and between its image URL and the
 * loading image.
 */
package com.elvilio.ixrolix.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.ixrolix.dto.shop.ProductOfFav;

import java.util.List;

/**
 * 我的收藏商品适配器
 */
public class MyCollectGridAdapter extends BaseAdapter<ProductOfFav> {

    public MyCollectGridAdapter(List<ProductOfFav> data) {
        super(R.layout.item_my_collect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductOfFav collectInfo, int position) {
        // A discount that is non-null and non-zero is shown as it is, without going through
        // save2Decimal. A null or 0 discount falls back to the formatted regular price.
        if (collectInfo.getDisPrice() != null && collectInfo.getDisPrice().doubleValue() != 0) {
            helper.setText(R.id.item_my_collect__price, "¥ " + collectInfo.getDisPrice());
        } else {
            helper.setText(R.id.item_my_collect__price, "¥ " + ChangeUtils.save2Decimal(collectInfo.getPrice()));
        }
        // Glide is given the application's base context here, not the row's context. A null or
        // empty URL sets the loading image directly instead of starting a load.
        if (collectInfo.getImageUrl() != null && !"".equals(collectInfo.getImageUrl())) {
            Glide.with(Application.getInstance().getBaseContext()).load(collectInfo.getImageUrl()).placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_my_collect__image));
        } else {
            helper.setImageResource(R.id.item_my_collect__image, R.mipmap.image_loading);
        }
    }

}
