/*
 * Binds each map to a square grid cell: a map whose isAdd value is "1" shows the add tile, and any
 * other map loads the bitmap at its imagePath, with a lost marker if that load fails. The cell
 * size is worked out once in the constructor and applied to the cell on each bind.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.BitmapUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ApplyImageAdapter extends BaseAdapter<Map<String,String>> {
	private Context context;
	private int width=0;

	public ApplyImageAdapter(List<Map<String,String>> data,Context context) {
		super(R.layout.item_apply_image, data);
		this.context=context;
		AppManager.getInstance().initWidthHeight(context);
		// Four cells share the screen width less 20 px, with integer division: a 1080 px screen
		// gives (1080 - 20) / 4 = 265 px, which convert then uses as each cell's height.
		width=(AppManager.getInstance().getWidth()-20)/4;
	}
	
	@Override
	protected void convert(BaseViewHolder helper, Map<String, String> item, int position) {
		// Each bind starts from the add-tile state, so only the image branch below has to change
		// which views are visible.
		helper.setOnClickListener(R.id.item_apply_image__lost, new OnItemChildClickListener())
		.setOnClickListener(R.id.item_apply_image__layout, new OnItemChildClickListener())
		.setOnClickListener(R.id.item_apply_image__image, new OnItemChildClickListener())
		.setVisible(R.id.item_apply_image__lost,false)
		.setVisible(R.id.item_apply_image__image, false)
		.setVisible(R.id.item_apply_image__layout, true);

		helper.getConvertView().measure(0,0);
		ViewGroup.LayoutParams params= helper.getConvertView().getLayoutParams();
		// Setting the height to the column width makes every cell square.
		params.height=width;
		helper.getConvertView().setLayoutParams(params);
		if(!item.get("isAdd").equals("1")) {
			Log.e("ee","--"+item.get("imagePath"));
			ImageView image = (ImageView) helper.getView(R.id.item_apply_image__image);
			image.setVisibility(View.VISIBLE);
			boolean lost = false;
			// On IOException no bitmap is set and lost becomes true; the add layout is hidden in
			// both cases.
			try {
				image.setImageBitmap(BitmapUtils.revitionImageSize(item.get("imagePath")));
			} catch (IOException e) {
				e.printStackTrace();
				lost = true;
			}
			helper.setVisible(R.id.item_apply_image__layout, false);
			helper.setVisible(R.id.item_apply_image__lost, lost);
		}
	}
}
