/*
 * Binds each FatherGiftInfoModel to a gift grid cell: the price with two decimals, the image
 * loaded with Glide, and click listeners on the cell and its select icon routed to the base
 * adapter. The icon shows the selected image only when the item's select flag is set.
 */
package com.elvilio.ixrolix.fatherday.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.BaseViewHolder;
import com.elvilio.ixrolix.fatherday.model.FatherGiftInfoModel;
import com.elvilio.ixrolix.helputils.ChangeUtils;

import java.util.List;

public class FatherGiftGridAdapter extends BaseAdapter<FatherGiftInfoModel> {
    public FatherGiftGridAdapter(List<FatherGiftInfoModel> data) {
        super(R.layout.item_father_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FatherGiftInfoModel item, int position) {
        // The price goes through ChangeUtils.save2Decimal and gets a "¥ " prefix.
        helper.setText(R.id.item_father_gift__price,"¥ "+ ChangeUtils.save2Decimal(item.getPrice()) ).
                setOnClickListener(R.id.item_father_gift__parent,new OnItemChildClickListener()).
                setOnClickListener(R.id.item_father_gift__select,new OnItemChildClickListener()).
                setImageResource(R.id.item_father_gift__select,R.mipmap.father_gift_default);

        Glide.with(helper.getConvertView().getContext()).load(item.getImageUrl()).
                placeholder(R.mipmap.image_loading).
                into((ImageView)helper.getView(R.id.item_father_gift__image));

        if(item.isSelect()){
            helper.setImageResource(R.id.item_father_gift__select,R.mipmap.father_gift_select);
        }

    }
}
