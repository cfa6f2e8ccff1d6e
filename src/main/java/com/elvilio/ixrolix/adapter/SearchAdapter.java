/*
 * Binds each search string into an item_search_mall row, drawing it in black and handing taps on
 * the name to an OnItemChildClickListener.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter<String> {

    public SearchAdapter(List<String> data) {
        super(R.layout.item_search_mall, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.item_search__name, item)
                .setTextColor(R.id.item_search__name, helper.getConvertView().getContext().getResources().getColor(R.color.black))
                .setOnClickListener(R.id.item_search__name, new OnItemChildClickListener());
    }
}
