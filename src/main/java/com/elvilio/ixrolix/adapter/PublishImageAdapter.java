/*
 * Fills grid cells for images picked for publishing, plus an "add" cell. Each item is a map whose
 * "isAdd" entry decides the cell kind: the value "1" keeps the add placeholder, and any other
 * value loads the bitmap at "imagePath" through BitmapUtils.revitionImageSize. Every cell's height
 * is set to the column width that the constructor computes once from the screen width.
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

public class PublishImageAdapter extends BaseAdapter<Map<String,String>> {

    /**
     * The column width in pixels, fixed at construction; it is not recomputed if the screen width
     * changes later.
     */
    private int width = 0;
    private Context context;
    public PublishImageAdapter(List<Map<String,String>> datas, Context context) {
        super(R.layout.item_publish_image, datas);
        this.context = context;
        AppManager.getInstance().initWidthHeight(this.context);
        // AppManager must be initialised first so getWidth has a value. The 20 pixels are taken
        // off before dividing into four columns, so a width of 1080 gives 1060 / 4 = 265.
        width = (AppManager.getInstance().getWidth()-20)/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,String> item, int position) {
        // Each bind first returns the cell to its add state (add icon shown, image hidden and set
        // to the gray border) before the image branch below.
        helper.setOnClickListener(R.id.item_publish_image__image_bg, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_publish_image__image, new OnItemChildClickListener())
                .setVisible(R.id.item_publish_image__add,true)
                .setVisible(R.id.item_publish_image__image,false)
                .setImageResource(R.id.item_publish_image__image,R.drawable.bg_border_gray);

        // Only the height is forced to the column width; the width comes from the containing grid.
        helper.getConvertView().measure(0,0);
        ViewGroup.LayoutParams params = helper.getConvertView().getLayoutParams();
        //高度设为列宽
        params.height = width;
        helper.getConvertView().setLayoutParams(params);

        // item.get("isAdd") must not be null.
        if(!item.get("isAdd").equals("1")){
            Log.e("ee","--"+item.get("imagePath"));
            ImageView image = helper.getView(R.id.item_publish_image__image);
            image.setVisibility(View.VISIBLE);
            // If decoding throws IOException, the stack trace is printed and the image view stays
            // visible with the gray border drawable, while the add icon is still hidden below.
            try {
                image.setImageBitmap( BitmapUtils.revitionImageSize(item.get("imagePath")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            helper.setVisible(R.id.item_publish_image__add,false);
        }
    }
}
