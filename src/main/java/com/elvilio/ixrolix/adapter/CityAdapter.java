/*
 * Shows each ProvinceResponse as a single row holding its name, with one click listener on the row
 * layout.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.model.ProvinceResponse;

import java.util.List;

public class CityAdapter extends BaseAdapter<ProvinceResponse> {
	public CityAdapter(List<ProvinceResponse> data) {
		super(R.layout.item_my_city, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ProvinceResponse item, int position) {
		// The name colour is set to black on every bind, read from resources each time.
		helper.setText(R.id.item_city__name,item.getName())
		.setTextColor(R.id.item_city__name,helper.getConvertView().getContext().getResources().getColor(R.color.black))
		.setOnClickListener(R.id.item_city__layout,new OnItemChildClickListener());
	}
}
