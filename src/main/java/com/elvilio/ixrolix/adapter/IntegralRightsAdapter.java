/*
 * Binds member feature rows: each row shows the feature's title and loads its image with Glide,
 * showing image_loading while a non-empty URL loads.
 */
package com.elvilio.ixrolix.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.ixrolix.dto.response.user.MemberFeatureInfo;

import java.util.List;

public class IntegralRightsAdapter extends BaseAdapter<MemberFeatureInfo> {

    /**
     * 初始化
     */
    public IntegralRightsAdapter(List<MemberFeatureInfo> data) {
        super(R.layout.item_integral_rights, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberFeatureInfo item, int position) {
        helper.setText(R.id.item_integral_rights__name, item.getTitle());
        // The image is loaded only when the URL is non-null and non-empty; otherwise the image
        // view is cleared.
        if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
            Glide.with(helper.getConvertView().getContext()).load(item.getImageUrl()).placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_integral_rights__image));
        } else {
            // No placeholder is given here, so a null load leaves the image view empty instead of
            // showing image_loading.
            Glide.with(helper.getConvertView().getContext()).load((String) null).into((ImageView) helper.getView(R.id.item_integral_rights__image));
        }
    }
}
