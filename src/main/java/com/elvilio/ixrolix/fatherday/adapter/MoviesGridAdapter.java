/*
 * Binds each BlessingInfoResponse to a movie grid cell: user name, praise count, a click listener
 * on the cell routed to the base adapter, and two images loaded with Glide, the rounded cover and
 * the round head image. Both image loads run on every bind, with a null URL taking the placeholder
 * path.
 */
package com.elvilio.ixrolix.fatherday.adapter;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.BaseViewHolder;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.roundview.RoundedImageView;
import com.ixrolix.dto.response.blessing.BlessingInfoResponse;

import java.util.List;

public class MoviesGridAdapter extends BaseAdapter<BlessingInfoResponse> {

    public MoviesGridAdapter(List<BlessingInfoResponse> data) {
        super(R.layout.item_movies, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlessingInfoResponse blessingInfoResponse, int position) {
        helper.setText(R.id.item_movies__name,blessingInfoResponse.getUserName()).
                setText(R.id.item_movies__collect_count,blessingInfoResponse.getPraiseNum()+"").
                setOnClickListener(R.id.item_movies__parent,new OnItemChildClickListener());

        // Images load for non-null URLs. A row whose URL is null shows the loading placeholder.
        if(blessingInfoResponse.getCover() != null){
            Glide.with(helper.getConvertView().getContext()).load(blessingInfoResponse.getCover())
                    .placeholder(R.mipmap.image_loading)
                    .into((RoundedImageView) helper.getView(R.id.item_movies__cover));
        } else {
            // Loading null still goes through Glide into the same view, so a recycled cell's old
            // cover is replaced by the placeholder.
            Glide.with(helper.getConvertView().getContext()).load((String) null)
                    .placeholder(R.mipmap.image_loading)
                    .into((RoundedImageView) helper.getView(R.id.item_movies__cover));
        }

        if(blessingInfoResponse.getHeadImg() != null){
            Glide.with(helper.getConvertView().getContext()).load(blessingInfoResponse.getHeadImg())
                    .placeholder(R.mipmap.image_loading)
                    .into((CircleImageView) helper.getView(R.id.item_movies__image));
        } else {
            // Same null handling as the cover, for the head image.
            Glide.with(helper.getConvertView().getContext()).load((String) null)
                    .placeholder(R.mipmap.image_loading)
                    .into((CircleImageView) helper.getView(R.id.item_movies__image));
        }
    }
}
