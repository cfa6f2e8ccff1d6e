/*
 * Binds each shop product to an item_mall_gifts grid cell, showing its price, product image, an
 * optional type badge and a favorite icon. The constructor passes the layout and list to
 * BaseAdapter, and convert fills one cell for one item. Each bind first hides the badge and sets
 * the default icon, so the cell starts from the same state whatever it showed before. Taps on the
 * cell and on the favorite icon both go to OnItemChildClickListener.
 */
package com.elvilio.ixrolix.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.model.HomeMallData;

import java.util.List;

/**
 * 商城好礼宫格适配器
 */
public class MallGiftGridOneAdapter extends BaseAdapter<HomeMallData.OtherProductListBean> {

    public MallGiftGridOneAdapter(List<HomeMallData.OtherProductListBean> data) {
        super(R.layout.item_mall_gifts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMallData.OtherProductListBean productOfFav, int position) {
        helper.setText(R.id.item_mall_gift__price, "¥ " + ChangeUtils.save2Decimal(productOfFav.getPrice()))
                .setOnClickListener(R.id.item_mall_gift__parent, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_mall_gift__collection, new OnItemChildClickListener());
        helper.getView(R.id.item_mall_gifts_type_tip).setVisibility(View.GONE); // 默认隐藏
        ImageView collectImage = (ImageView) helper.getView(R.id.item_mall_gift__collection);
        Glide.with(helper.getConvertView().getContext()).load(productOfFav.getImageUrl()).placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_mall_gift__image));
        // The badge is loaded only when its URL is neither null nor empty. Otherwise the badge
        // stays hidden from the step above.
        if (productOfFav.getTypeTipImageUrl() != null && !"".equals(productOfFav.getTypeTipImageUrl())) {
            helper.getView(R.id.item_mall_gifts_type_tip).setVisibility(View.VISIBLE);
            Glide.with(helper.getConvertView().getContext()).load(productOfFav.getTypeTipImageUrl()).placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_mall_gifts_type_tip));
        }
        // The default icon is set first so that only isFavorite exactly 1 shows the selected icon.
        // Any other value, for example 0 or 2, keeps the default.
        collectImage.setImageResource(R.mipmap.collect_default);
        if (1 == productOfFav.getIsFavorite()) {
            collectImage.setImageResource(R.mipmap.collect_select);
        }
    }

}
