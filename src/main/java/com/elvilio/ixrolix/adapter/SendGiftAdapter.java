/*
 * Lists the gifts being sent as swipeable rows, each built from item pages: page 0 shows the good,
 * its spec, price and a quantity stepper, and page 1 holds a delete button. setItemData stores the
 * row position in view tags so one shared delete listener and one shared item listener can tell
 * which row was tapped. Deleting removes the entry from the list given to the constructor,
 * refreshes the adapter and calls updateViewPagerState; the quantity buttons change the shown
 * number and report it with SendGiftActivity.updateDate.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.SendGiftActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.model.SendGiftModel;

import java.util.List;

public class SendGiftAdapter extends AbstractItemPagerArrayAdapter<SendGiftModel, SendGiftAdapter.ViewHolder> {

    /**
     * 删除按钮事件
     */
    private View.OnClickListener onbtnDeleteClickListener;
    /**
     * Used by Glide and for inflating the spec tip views.
     */
    private Context context;
    /**
     * item点击事件
     */
    private View.OnClickListener onbtnItemClickListener;

    public SendGiftAdapter(Context context, int resource, List<SendGiftModel> items,
                           int[] itemPageResArray, int defaultPageIndex, String types) {
        super(context, resource, items, itemPageResArray, defaultPageIndex, types);
        this.context = context;

        // Shared by every row: the tag set in setItemData gives the position. For example, a tag
        // of 2 removes the third entry, refreshes the adapter and then calls updateViewPagerState
        // for that position.
        onbtnDeleteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                items.remove(position);
                notifyDataSetChanged();
                updateViewPagerState(position, 0, true);
            }
        };

        // A tap on the goods page only calls updateViewPagerState for its row, without changing
        // the list.
        onbtnItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int positions = Integer.parseInt(v.getTag().toString());
                updateViewPagerState(positions, 0, true);
            }
        };

    }

    @Override
    protected ItemViewPagerAdapter createItemViewPagerAdapter(List<View> list) {
        ItemViewPagerAdapter adapter = new ItemViewPagerAdapter(list) {
            @Override
            public float getPageWidth(int position) {
                // Page 1, the delete page, takes 0.16 of the pager's width, so it shows as a
                // narrow strip beside the full-width goods page.
                return position == 1 ? 0.16f : 1.0f;
            }
        };
        return adapter;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void initViewHolder(final int position, final ViewHolder viewHolder, List<View> itemPages) {
        // Index 1 is taken as the delete page and index 0 as the goods page, so itemPageResArray
        // must list the layouts in that order.
        View rightView = itemPages.get(1);
        View centerView = itemPages.get(0);
        viewHolder.v = centerView;
        viewHolder.image = (ImageView) centerView.findViewById(R.id.item_my_order__image);
        viewHolder.orderName = (TextView) centerView.findViewById(R.id.item_my_order__name);
        viewHolder.orderSpeci = (LinearLayout) centerView.findViewById(R.id.item_my_order__parameter_layout);
        viewHolder.orderSpeci.setVisibility(View.VISIBLE);
        viewHolder.orderPrice = (TextView) centerView.findViewById(R.id.item_my_order__price);
        viewHolder.orderOrlPrice = (TextView) centerView.findViewById(R.id.item_my_order__orl_price);
        viewHolder.orderNum = (TextView) centerView.findViewById(R.id.item_my_order__num);
        viewHolder.mMessage = centerView.findViewById(R.id.item_my_order__message);

        viewHolder.numLayout = centerView.findViewById(R.id.item_my_order__num_layout);
        viewHolder.numLayout.setVisibility(View.VISIBLE);
        viewHolder.orderSpeci.setVisibility(View.VISIBLE);
        viewHolder.orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        viewHolder.num = (TextView) centerView.findViewById(R.id.item_my_order__number);
        viewHolder.add = centerView.findViewById(R.id.item_my_order__add);
        viewHolder.subtract = centerView.findViewById(R.id.item_my_order__subtract);

        viewHolder.btnDelete = rightView.findViewById(R.id.item_delete);
        viewHolder.btnDelete.setVisibility(View.VISIBLE);
        viewHolder.btnDelete.setOnClickListener(onbtnDeleteClickListener);
        viewHolder.v.setOnClickListener(onbtnItemClickListener);
    }

    @Override
    protected void setItemData(final int position, final ViewHolder viewHolder, SendGiftModel itemData) {
        // Tags are rewritten on every bind so the shared listeners read this row's current
        // position.
        viewHolder.btnDelete.setTag(position);
        viewHolder.v.setTag(position);
        viewHolder.orderName.setText(itemData.getGoodsName());
        // Cleared first so rebinding does not stack spec tips.
        viewHolder.orderSpeci.removeAllViews();
        viewHolder.orderSpeci.addView(initProductSkuTip(context, itemData.getGoodsSpeciName() + ": " + itemData.getGoodsSpeci()));
        viewHolder.orderNum.setVisibility(View.GONE);
        viewHolder.orderOrlPrice.setVisibility(View.GONE);

        // A non-zero discount price becomes the main price, concatenated as is, and the original
        // price, formatted by ChangeUtils.save2Decimal, is shown struck through; a discount of 0
        // shows only the formatted original price.
        if (itemData.getGoodsDisPrice() != 0) {
            viewHolder.orderOrlPrice.setVisibility(View.VISIBLE);
            viewHolder.orderPrice.setText("¥ " + itemData.getGoodsDisPrice());
            viewHolder.orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(itemData.getGoodsPrice()));
        } else {
            viewHolder.orderPrice.setText("¥ " + ChangeUtils.save2Decimal(itemData.getGoodsPrice()));
        }
        // The stepper starts from the quantity of the first goods entry.
        viewHolder.num.setText(itemData.getGoods().get(0).getNum() + "");
        Glide.with(context).load(itemData.getImagePath()).placeholder(R.mipmap.image_loading).into(viewHolder.image);

        // The count never goes below 1: at 1 a tap does nothing, while 3 becomes 2 and
        // updateDate(2, position) is called with the position captured at bind time.
        viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.parseInt(viewHolder.num.getText().toString());
                if (number != 1) {
                    number--;
                    viewHolder.num.setText(number + "");
                    SendGiftActivity.updateDate(number, position);
                }
            }
        });
        // No upper bound is applied here; each tap adds one and reports the new count.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.parseInt(viewHolder.num.getText().toString());
                number++;
                viewHolder.num.setText(number + "");
                SendGiftActivity.updateDate(number, position);
            }
        });
    }

    //商品规格
    private View initProductSkuTip(Context context, String tip) {
        // Inflated without a parent; the caller attaches it with addView.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_specification, null, false);
        TextView spec = (TextView) view.findViewById(R.id.item_shoppongcart__specification);
        spec.setText(tip);
        return view;
    }

    /**
     * Filled once in initViewHolder; v is the goods page, which carries the position tag and the
     * item click listener.
     */
    class ViewHolder {
        public View btnDelete;
        public ImageView image;
        public TextView orderName;
        public LinearLayout orderSpeci;
        public TextView orderPrice;
        public TextView orderOrlPrice;
        public TextView orderNum;
        public TextView mMessage;

        public LinearLayout numLayout;
        public TextView num;
        public LinearLayout add;
        public LinearLayout subtract;

        View v;
    }
}
