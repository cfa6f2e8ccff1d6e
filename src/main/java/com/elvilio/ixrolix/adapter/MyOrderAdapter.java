/*
 * Turns each order into one list row, with its number, item count, optional buyer message, total,
 * a badge and label for its type, a status label and buttons, and one sub-row per product. The
 * row's buttons and labels are reset first. Order type then picks the badge, status picks the
 * label and which of cancel, pay, confirm and look are shown, and the showExpress value given to
 * the constructor decides whether statuses 4 and 5 also get the look button. The whole row,
 * cancel, pay, confirm and look each get their own OnItemChildClickListener.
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
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.ixrolix.dto.order.OrderInfo;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.ixrolix.dto.shop.ProductSkuTip;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter<OrderInfo> {

    /**
     * Read on every bind and compared with equals, so it must not be null; only the exact value
     * "1" turns on the look button for statuses 4 and 5.
     */
    private String showExpress;

    public MyOrderAdapter(List<OrderInfo> datas,String showExpress) {
        super(R.layout.item_my_order, datas);
        this.showExpress = showExpress;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item, int position) {
        // The message area is hidden here by default and shown again below only when a message
        // exists, so a row bound earlier does not keep an old message visible.
        helper.setText(R.id.item_my_order__bill, item.getOrderNo()) //账单编号
                .setText(R.id.item_my_order__num, "共" + item.getGoodNum() + "件")
                .setVisible(R.id.item_my_order__des_layout, false)
                .setOnClickListener(R.id.item_my_order__cancel, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_my_order__pay, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_my_order__confirm, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_my_order__parent, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_my_order__look, new OnItemChildClickListener());

        //买家留言
        if (item.getReminder() != null && !"".equals(item.getReminder())) {
            // Reached only when the reminder is neither null nor an empty string; a message made
            // only of spaces still shows.
            helper.setVisible(R.id.item_my_order__des_layout, true)
                    .setText(R.id.item_my_order__des, item.getReminder());
        }

        //总价
        helper.setText(R.id.item_my_order__total, "¥ " + ChangeUtils.save2Decimal(item.getAmount()));

        TextView orderFlag = helper.getView(R.id.item_my_order__flag); //订单状态
        TextView cancelOrder = helper.getView(R.id.item_my_order__cancel); //取消订单
        TextView payOrder = helper.getView(R.id.item_my_order__pay);//付款
        TextView lookOrder = helper.getView(R.id.item_my_order__look);//查看物流
        TextView confirmOrder = helper.getView(R.id.item_my_order__confirm);//确认收货
        ImageView imageView = helper.getView(R.id.item_my_order__img_flag);//订单类型标识
        //按钮状态
        orderFlag.setText("");
        cancelOrder.setVisibility(View.GONE);
        payOrder.setVisibility(View.GONE);
        lookOrder.setVisibility(View.GONE);
        confirmOrder.setVisibility(View.GONE);
        //设置订单类型
        if (item.getOrderType() == 1) {//心愿单
            imageView.setImageResource(R.mipmap.wish_flag);
            helper.setText(R.id.item_my_order__order_code, "心愿单订单号");
        } else if (item.getOrderType() == 2) {//赠礼单
            imageView.setImageResource(R.mipmap.send_flag);
            helper.setText(R.id.item_my_order__order_code, "赠礼订单号");
        } else {//自购单 默认
            imageView.setImageResource(R.mipmap.buy_flag);
            helper.setText(R.id.item_my_order__order_code, "自购订单号");
        }

        // Only status 1 shows buttons (cancel and pay); the other listed statuses set a label
        // only, and values not listed here or below (for example 12 or 15) leave the label empty.
        if (item.getStatus() == 1) {//未支付
            orderFlag.setText("待支付");
            cancelOrder.setVisibility(View.VISIBLE);
            payOrder.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == 2) {
            orderFlag.setText("已取消");
        } else if (item.getStatus() == 3) {
            orderFlag.setText("待发货");
        } else if (item.getStatus() == 6) {
            orderFlag.setText("待退款");
        } else if (item.getStatus() == 7) {
            orderFlag.setText("完成退款");
        } else if (item.getStatus() == 8) {
            orderFlag.setText("已失效");
        } else if (item.getStatus() == 9) {
            orderFlag.setText("已删除");
        } else if (item.getStatus() == 10) {
            orderFlag.setText("待确认收货地址");
        } else if (item.getStatus() == 11) {
            orderFlag.setText("拒绝接受赠礼");
        } else if (item.getStatus() == 14) {
            orderFlag.setText("拒绝退货");
        } else if (item.getStatus() == 16) {
            orderFlag.setText("退货中");
        }

        // Status 4 shows confirm only when the order type is exactly 3, so type 0 gets the
        // self-purchase badge above but no confirm button; here look is shown alongside it, and
        // status 5 shows look for every order type.
        if (showExpress.equals("1")) {
            //待收货和已完成展示 物流按钮
            if (item.getStatus() == 4) {
                orderFlag.setText("待收货");
                if (item.getOrderType() == 1) {//心愿单 不展示 确认收货按钮
                } else if (item.getOrderType() == 2) {//赠礼单 不展示 确认收货按钮
                } else if (item.getOrderType() == 3) {//自购单 展示 确认收货按钮
                    confirmOrder.setVisibility(View.VISIBLE);
                    lookOrder.setVisibility(View.VISIBLE);
                }
            } else if (item.getStatus() == 5) {
                orderFlag.setText("已完成");
                lookOrder.setVisibility(View.VISIBLE);
            }
        } else {
            // The same as the branch above, but look is never shown, so status 4 with type 3 shows
            // only confirm and status 5 shows no button.
            if (item.getStatus() == 4) {
                orderFlag.setText("待收货");
                if (item.getOrderType() == 1) {//心愿单 不展示 确认收货按钮
                } else if (item.getOrderType() == 2) {//赠礼单 不展示 确认收货按钮
                } else if (item.getOrderType() == 3) {//自购单 展示 确认收货按钮
                    confirmOrder.setVisibility(View.VISIBLE);
                }
            } else if (item.getStatus() == 5) {
                orderFlag.setText("已完成");
            }
        }


        //内容
        LinearLayout parent = helper.getView(R.id.item_my_order__layout);
        // Cleared before adding so that a row bound again does not stack the product sub-rows of a
        // previous order.
        parent.removeAllViews();
        // getGoods() must not be null; an empty list leaves the product area empty.
        for (int i = 0; i < item.getGoods().size(); i++) {
            parent.addView(initView(parent.getContext(), item.getGoods().get(i)));
        }
    }


    //子布局初始化
    private View initView(Context context, ProductOfOrder item) {
        // Inflated without a parent, so the item layout's own root layout attributes are not
        // applied; addView gives it the container's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_order_, null, false);
        ImageView image = view.findViewById(R.id.item_my_order__image);
        TextView orderName = view.findViewById(R.id.item_my_order__name);
        LinearLayout speci = view.findViewById(R.id.item_my_order__parameter_layout);
        speci.setVisibility(View.VISIBLE);
        TextView orderPrice = view.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = view.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = view.findViewById(R.id.item_my_order__num);
        // The struck-through original price starts hidden and is shown only on the discount branch
        // below.
        orderOrlPrice.setVisibility(View.GONE);
        orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        orderName.setText(item.getName());

        speci.removeAllViews();
        // One small line is added per SKU tip, showing "name : item"; getSkuTip() must not be
        // null.
        for (int i = 0; i < item.getSkuTip().size(); i++) {
            speci.addView(initProductSkuTip(context, item.getSkuTip().get(i)));
        }

        // A discount applies only when disPrice is present and not zero. In that case disPrice is
        // shown as is, without save2Decimal, and the struck price shows price through
        // save2Decimal. For example, with disPrice 80 and price 100, the main text is "¥ 80" and
        // 100 appears struck through.
        if (item.getDisPrice() != null && item.getDisPrice().doubleValue() != 0.0) {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + item.getDisPrice());
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(item.getPrice()));
        } else {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(item.getPrice()));
        }

        // Quantity shown as " x " followed by the count, e.g. " x 2".
        orderNum.setText(" x " + item.getNum());
        //商品图片
        Glide.with(context).load(item.getImageUrl())
                .placeholder(R.mipmap.image_loading).into(image);
        return view;
    }

    //子布局参数初始化
    private View initProductSkuTip(Context context, ProductSkuTip productSkuTip) {
        // Builds one specification line per SKU tip, as name and value joined by " : ".
        View viewParams = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_specification, null, false);
        TextView specification = viewParams.findViewById(R.id.item_shoppongcart__specification);
        specification.setText(productSkuTip.getName() + " : " + productSkuTip.getItem());
        return viewParams;
    }

}
