/*
 * Builds the gift rows for SendFatherInfoActivity, each a pager with a content page and a delete
 * panel from the base class. Delete removes the row from the list shared with the activity. The
 * +/- buttons change the shown number and push it to the activity's static updateDate, which
 * writes it into the model and redraws. Row positions travel as view tags set in setItemData and
 * parsed back in the listeners, so the listeners are built once and shared by every row.
 */
package com.elvilio.ixrolix.fatherday.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.AbstractItemPagerArrayAdapter;
import com.elvilio.ixrolix.adapter.ItemViewPagerAdapter;
import com.elvilio.ixrolix.fatherday.SendFatherInfoActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.model.SendGiftModel;

import java.util.List;

public class SendFatherGiftAdapter extends AbstractItemPagerArrayAdapter<SendGiftModel, SendFatherGiftAdapter.ViewHolder> {

    private View.OnClickListener onbtnDeleteClickListener;//删除
    private View.OnClickListener onbtnItemClickListener;//item
    private Context context;

    /**
     * items is the list the activity holds, so a removal here also changes what the activity's
     * order request sends.
     */
    public SendFatherGiftAdapter(Context context, int resource,List<SendGiftModel> items, int[] itemPageResArray, int defaultPageIndex, String types){
        super(context,resource, items, itemPageResArray, defaultPageIndex,types);
        this.context = context;
        onbtnDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position set in setItemData; e.g. deleting row 1 of 3 leaves 2
                // rows, then that position's pager state is reset with page 0.
                int position = Integer.parseInt(v.getTag().toString());
                items.remove(position);
                notifyDataSetChanged();
                updateViewPagerState(position,0, true);//删除以后重新设置setPager
            }
        };

        onbtnItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positions = Integer.parseInt(v.getTag().toString());
                // A tap on the content page passes that row's position and page 0 to
                // updateViewPagerState.
                updateViewPagerState(positions,0, true);
            }
        };
    }


    @Override
    protected ItemViewPagerAdapter createItemViewPagerAdapter(List<View> list) {
        return new ItemViewPagerAdapter(list) {

            @Override
            public float getPageWidth(int position) {
                // Page 1, the delete panel, gets 0.16 of the pager width, so only a strip of it
                // shows beside the full-width content page.
                if (position == 1) {
                    return 0.16f;
                }else
                return 1.0f;
            }

        };
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void initViewHolder(int position, ViewHolder viewHolder, List<View> itemPages) {
        // Indexes follow itemPageResArray in the activity: 0 is the content layout and 1 the
        // delete layout.
        View rightView = itemPages.get(1);
        View centerView = itemPages.get(0);
        viewHolder.v = centerView;
        viewHolder.image = (ImageView)centerView.findViewById(R.id.item_my_order__image);
        viewHolder.orderName = (TextView)centerView.findViewById(R.id.item_my_order__name);
        viewHolder.orderSpeci = (LinearLayout)centerView.findViewById(R.id.item_my_order__parameter_layout);
        viewHolder.orderSpeci.setVisibility(View.GONE);
        viewHolder.orderPrice = (TextView)centerView.findViewById(R.id.item_my_order__price);
        viewHolder.mMessage = (TextView)centerView.findViewById(R.id.item_my_order__message);

        viewHolder.numLayout = (LinearLayout)centerView.findViewById(R.id.item_my_order__num_layout);
        viewHolder.numLayout.setVisibility(View.VISIBLE);
        // This overrides the GONE set above, so the spec layout ends up visible.
        viewHolder.orderSpeci.setVisibility(View.VISIBLE);
        viewHolder.num = (TextView)centerView.findViewById(R.id.item_my_order__number);
        viewHolder.add = (LinearLayout)centerView.findViewById(R.id.item_my_order__add);
        viewHolder.subtract = (LinearLayout)centerView.findViewById(R.id.item_my_order__subtract);
        viewHolder.btnDelete = rightView.findViewById(R.id.item_delete);
        viewHolder.btnDelete.setVisibility(View.VISIBLE);
        viewHolder.btnDelete.setOnClickListener(onbtnDeleteClickListener);
        viewHolder.v.setOnClickListener(onbtnItemClickListener);
    }

    @Override
    protected void setItemData(final int position, final ViewHolder viewHolder, SendGiftModel itemData) {
        Log.v("xxxxxx","---"+itemData.getGoodsName());
        // Tags are set on every bind so that recycled views report their current position to the
        // shared listeners.
        viewHolder.btnDelete.setTag(position);
        viewHolder.v.setTag(position);
        viewHolder.orderName.setText(itemData.getGoodsName());
        viewHolder.orderPrice.setText("¥ "+ ChangeUtils.save2Decimal(itemData.getGoodsPrice()));
        viewHolder.num.setText(""+itemData.getGoods().get(0).getNum());
        Glide.with(context).load(itemData.getImagePath()).placeholder(R.mipmap.image_loading).into(viewHolder.image);

        /*
        减商品数量
         */
        viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is read back from the TextView, so it must hold an integer; e.g. "3"
                // becomes 2.
                int number = Integer.parseInt(viewHolder.num.getText().toString());

                // 1 is the lowest quantity: a tap at 1 changes nothing.
                if (number == 1) {

                } else {
                    number--;
                    viewHolder.num.setText(number+"");
                    // The activity stores the new num in the model and redraws the list, which
                    // rebinds this row.
                    SendFatherInfoActivity.updateDate(number,position);
                }

            }
        });

        /**
         * 加商品数量
         */
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit; e.g. "1" becomes 2.
                int number = Integer.parseInt(viewHolder.num.getText().toString());

                number++;
                viewHolder.num.setText(number+"");
                SendFatherInfoActivity.updateDate(number,position);
            }
        });
    }

    /**
     * Inflates a specification row with its text set to tip, without attaching it to a parent.
     */
    private View initProductSkuTip(Context context, String tip) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_specification, null, false);
        TextView spec = (TextView) view.findViewById(R.id.item_shoppongcart__specification);
        spec.setText(tip);
        return view;
    }

    /**
     * Filled by initViewHolder; v is the content page, whose tag and click listener identify the
     * row.
     */
    class ViewHolder{
        public ImageView image;//商品图片
        public TextView orderName;//商品名称
        public LinearLayout orderSpeci;//商品规格
        public TextView orderPrice;//商品价格
        public TextView mMessage;//祝福语

        public LinearLayout numLayout;
        public TextView num;//商品数量
        public LinearLayout add,subtract;//+-号
        public View btnDelete;
        View v;
    }

}
