/*
 * Fills a community feed row from an ExpoUserBean: the poster's nickname and head image, then the
 * post's time, title, praise count, collect icon, share button and nine-image grid. The user may
 * be absent, but getExpo() is read without a check and must be non-null. Icons and visibility are
 * first reset to their defaults, then the per-item flags change them.
 */
package com.elvilio.ixrolix.adapter;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.ninegrid.NineGridTestLayout;
import com.ixrolix.dto.discover.ExpoUserBean;

import java.util.List;

public class CommunityAdapter extends BaseAdapter<ExpoUserBean> {
    public CommunityAdapter(List<ExpoUserBean> data) {
        super(R.layout.item_community, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpoUserBean item, int position) {
        // Without a user, the nickname is cleared and Glide is given null, so the default head
        // image is shown.
        if (item.getUser() != null) {
            helper.setText(R.id.item_community__nick_name, item.getUser().getNickName());
            Glide.with(helper.getConvertView().getContext()).load(item.getUser().getHeadImgUrl())
                    .dontAnimate().placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default)
                    .into((CircleImageView) helper.getView(R.id.item_community__head_img));
        } else {
            helper.setText(R.id.item_community__nick_name, "");
            Glide.with(helper.getConvertView().getContext()).load((String) null)
                    .dontAnimate().placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default)
                    .into((CircleImageView) helper.getView(R.id.item_community__head_img));
        }
        // The share button starts hidden and the collect icon unselected; the isMe and hasPraised
        // checks below turn them on, each only for the value 1.
        helper.setText(R.id.item_community__time, ChangeUtils.changeTimeFormat(item.getExpo().getPublishTime()))
                .setText(R.id.item_community__word, item.getExpo().getTitle())
                .setImageResource(R.id.item_community__collect, R.mipmap.collect_new_default)
                .setVisible(R.id.item_community__share, false)
                .setOnClickListener(R.id.item_community__collect, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_community__share, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_community__head_img, new OnItemChildClickListener())
                .setText(R.id.item_community__collect_num, item.getExpo().getPraises() + "");
        if (item.getExpo().getHasPraised() == 1) {
            helper.setImageResource(R.id.item_community__collect, R.mipmap.collect_new_select);
        }
        if (item.getIsMe() == 1) {
            helper.setVisible(R.id.item_community__share, true);
        }
        // The grid gets the post's image list and is set to show all of the images.
        NineGridTestLayout nineGridTestLayout = (NineGridTestLayout) helper.getView(R.id.item_community__nine_grid);
        nineGridTestLayout.setUrlList(item.getExpo().getImages());
        nineGridTestLayout.setIsShowAll(true);
    }
}
