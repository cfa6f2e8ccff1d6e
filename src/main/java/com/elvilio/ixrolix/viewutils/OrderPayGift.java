/*
 * Compound LinearLayout that inflates component_order_gift into itself when built, keeps its name,
 * image and price children, and lets setData fill them, loading the image path through Glide.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;

public class OrderPayGift extends LinearLayout {
    protected View view;
    private TextView name;
    private ImageView image;
    private TextView price;

    public OrderPayGift(Context context) {
        // Delegates so creation from code and from XML run the same inflation.
        this(context, null);
    }

    public OrderPayGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout to this view, so view is this view and
        // the lookups search the inflated children.
        view = inflate(context, R.layout.component_order_gift, this);
        name = (TextView) view.findViewById(R.id.component_order_gift_name);
        image = (ImageView) view.findViewById(R.id.component_order_gift_image);
        price = (TextView) view.findViewById(R.id.component_order_gift_price);
    }

    public void setData(Context c, String names, String prices, String ImagePath) {
        Glide.with(c)
                .load(ImagePath)
                .into(image);
        name.setText(names);
        price.setText(prices);
    }

}
