/*
 * Binds each CommentBean to a comment row: name, time and text, the commenter's head image loaded
 * with Glide, and a click listener on the row layout that hands the click to the base adapter's
 * child-click handling. The divider line is hidden only on the last row.
 */
package com.elvilio.ixrolix.fatherday.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.BaseViewHolder;
import com.ixrolix.dto.response.blessing.CommentBean;

import java.util.List;

public class FatherCommentAdapter extends BaseAdapter<CommentBean> {

    public FatherCommentAdapter(List<CommentBean> data) {
        super(R.layout.item_father_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item, int position) {
        // The divider is set visible first because a recycled row may still carry the hidden state
        // it had as the last row.
        helper.setText(R.id.item_father_comment__name,item.getUserName()).
                setText(R.id.item_father_comment__time,item.getCommTime()).
                setText(R.id.item_father_comment__words,item.getComment()).
                setVisible(R.id.item_father_comment__line,true).
                setOnClickListener(R.id.item_father_comment__layout,new OnItemChildClickListener());

        Glide.with(helper.getConvertView().getContext()).load(item.getUserHeadUrl()).
                placeholder(R.mipmap.image_loading).
                into((ImageView)helper.getView(R.id.item_father_comment__head_image));

        // With 3 comments, position 2 is the last and hides its divider.
        if(getData().size()-1 == position){
            helper.setVisible(R.id.item_father_comment__line,false);
        }
    }
}
