/*
 * Binds each string in the list, used as an image URL, into an item_father_collect_head row,
 * loading it with Glide and showing the default head image until the load completes.
 */
package com.elvilio.ixrolix.fatherday.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.BaseViewHolder;

import java.util.List;

public class CollectHeadAdapter extends BaseAdapter<String> {
    public CollectHeadAdapter(List<String> data) {
        super(R.layout.item_father_collect_head,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
            Glide.with(helper.getConvertView().getContext()).load(item).
                    placeholder(R.mipmap.head_image_default).
                    into((ImageView)helper.getView(R.id.item_father_collect_head__image));
    }
}
