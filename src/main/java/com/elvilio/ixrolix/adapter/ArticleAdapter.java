/*
 * Fills an article list row from a SelectionInfo: its title, its collect, comment and read counts,
 * a cover image loaded with Glide, and a collect icon that shows whether the article was praised.
 * The row layout, the collect area and the comment area each get their own click listener.
 */
package com.elvilio.ixrolix.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.ixrolix.dto.response.discover.SelectionInfo;

import java.util.List;

public class ArticleAdapter extends BaseAdapter<SelectionInfo> {
    public ArticleAdapter(List<SelectionInfo> data) {
        super(R.layout.item_find_article, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectionInfo item, int position) {
        // Each count is joined to an empty string so that setText receives text, not an int. The
        // collect icon is reset to its default on each bind, so the praised check below starts
        // from that state.
        helper.setText(R.id.item_find_article__title, item.getTitle())
                .setText(R.id.item_find_article__collect_num, item.getLoveCount() + "")
                .setText(R.id.item_find_article__comment_num, item.getCommentCount() + "")
                .setText(R.id.item_find_article__read_num, item.getReadCount() + "")
                .setImageResource(R.id.item_find_article__collect, R.mipmap.collect_new_default)
                .setOnClickListener(R.id.item_find_article__layout, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_find_article__collect_layout, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_find_article__comment_layout, new OnItemChildClickListener());
        // When the cover is null or empty, the image view is cleared instead.
        if (item.getCoverImage() != null && !"".equals(item.getCoverImage())) {
            // The loading image is shown until Glide has fetched the cover.
            Glide.with(helper.getConvertView().getContext()).load(item.getCoverImage())
                    .placeholder(R.mipmap.image_loading).into((ImageView) helper.getView(R.id.item_find_article__image));
        } else {
            Glide.with(helper.getConvertView().getContext()).load((String) null)
                    .into((ImageView) helper.getView(R.id.item_find_article__image));
        }
        // Only a hasPraised value of 1 switches the icon to selected; any other value keeps the
        // default.
        if (item.getHasPraised() == 1) {
            helper.setImageResource(R.id.item_find_article__collect, R.mipmap.collect_new_select);
        }
    }
}
