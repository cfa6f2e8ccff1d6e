/*
 * Fills a comment row from an AddCommentInfo: the user's name, the comment time, the comment text
 * and a round head image loaded with Glide. The whole row layout gets one click listener.
 */
package com.elvilio.ixrolix.adapter;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.ixrolix.dto.response.comment.AddCommentInfo;

import java.util.List;

public class ArticleCommentAdapter extends BaseAdapter<AddCommentInfo> {
	public ArticleCommentAdapter(List<AddCommentInfo> data) {
		super(R.layout.item_article_comment, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, AddCommentInfo item, int position) {
		// The raw comment time is passed through ChangeUtils.changeTimeFormat and is not shown as
		// it arrives.
		helper.setText(R.id.item_article_comment__name,item.getUserName())
				.setText(R.id.item_article_comment__time,ChangeUtils.changeTimeFormat(item.getCommTime()))
				.setText(R.id.item_article_comment__words,item.getComment())
				.setOnClickListener(R.id.item_article_comment__layout,new OnItemChildClickListener());
		// The head image is only requested for a non-empty URL; the placeholder shows while it
		// loads, and in place of an empty URL.
		if(item.getUserHeadUrl()!=null&&!"".equals(item.getUserHeadUrl())) {
			Glide.with(helper.getConvertView().getContext()).load(item.getUserHeadUrl()).placeholder(R.mipmap.head_image_default)
					.into((CircleImageView) helper.getView(R.id.item_article_comment__head_image));
		} else {
			Glide.with(helper.getConvertView().getContext()).load((String) null).placeholder(R.mipmap.head_image_default)
					.into((CircleImageView) helper.getView(R.id.item_article_comment__head_image));
		}
	}
}
