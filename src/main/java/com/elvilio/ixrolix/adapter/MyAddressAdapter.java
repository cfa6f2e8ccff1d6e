/*
 * Binds each user address to an item_my_address row with the name, phone, one address line and a
 * default-address check box. Edit, delete, the check box and its label are all routed to
 * OnItemChildClickListener.
 */
package com.elvilio.ixrolix.adapter;

import android.util.Log;

import com.elvilio.ixrolix.R;
import com.ixrolix.dto.user.UserAddressInfo;

import java.util.List;

/**
 * 我的地址适配器
 */
public class MyAddressAdapter extends BaseAdapter<UserAddressInfo> {

    public MyAddressAdapter(List<UserAddressInfo> data) {
        super(R.layout.item_my_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAddressInfo userAddressInfo, int position) {
        Log.e("ee", userAddressInfo.getUserName() + "----------------");
        // Area and detail are joined with no separator between them. For example, area "A" and
        // detail "B" show as "AB".
        helper.setText(R.id.item_my_address__name, userAddressInfo.getUserName())
                .setText(R.id.item_my_address__phone, userAddressInfo.getPhone())
                .setText(R.id.item_my_address__address, userAddressInfo.getArea() + userAddressInfo.getDetail())
                .setOnClickListener(R.id.item_my_address__edit, new OnItemChildClickListener())//编辑
                .setOnClickListener(R.id.item_my_address__delete, new OnItemChildClickListener())//删除
                .setOnClickListener(R.id.item_my_address__is_select, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_my_address__is_select_text, new OnItemChildClickListener());
        // The box is unchecked first so that only isDefault exactly 1 leaves it checked. Any other
        // value shows it unchecked.
        helper.setChecked(R.id.item_my_address__is_select, false);
        if (userAddressInfo.getIsDefault() == 1) {
            helper.setChecked(R.id.item_my_address__is_select, true);
        }
    }
}
