/*
 * Renders each wish record into an item_my_gift row: the wisher's name and avatar, title, praise
 * count, publish time, a status label, share and praise state, and one nested product view per
 * good. Every bind first resets recycled state (divider and second-user block hidden, default
 * praise icon, goods container emptied) and then reapplies what the current item calls for, so
 * values from an earlier row do not leak into this one. The first good's user, when present, fills
 * the second name and avatar block. Taps on a good open GiftDetailActivity with that good's id,
 * while taps on the praise, share, avatar and whole-row areas are handed to
 * OnItemChildClickListener instances.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.ixrolix.dto.response.wish.WishDetailResponse;
import com.ixrolix.dto.wish.WishGoodInfo;

import java.util.List;

/**
 * @description: 愿望心愿满足我的订单适配器
 */

public class SatisfyGiftAdapter extends BaseAdapter<WishDetailResponse> {

    /**
     * When true, every row shows its divider; when false the divider stays hidden by the reset in
     * convert.
     */
    private boolean haveLine;

    public SatisfyGiftAdapter(List<WishDetailResponse> data, boolean haveLine) {
        super(R.layout.item_my_gift, data);
        this.haveLine = haveLine;
    }

    @Override
    protected void convert(BaseViewHolder helper, WishDetailResponse item, int position) {
        // A null item skips the whole body, so the recycled row keeps whatever the previous
        // binding left in it.
        if (item != null) {
            // The nickname is shown only when the user and nickname exist and the nickname is not
            // the literal text "null"; otherwise the field is cleared so a recycled row shows no
            // stale name.
            if (item.getUser() != null && item.getUser().getNickName() != null && !"null".equals(item.getUser()) && !"null".equals(item.getUser().getNickName())) {
                helper.setText(R.id.item_gift__her_nick_name, item.getUser().getNickName());
            } else {
                helper.setText(R.id.item_gift__her_nick_name, "");
            }
            // Glide loads a non-empty URL with the default head image as placeholder and error
            // image; with no URL the default is set directly, which also replaces any avatar left
            // from a previous row.
            if (item.getUser() != null && item.getUser().getHeadImgUrl() != null && !"".equals(item.getUser().getHeadImgUrl())) {
                Glide.with(helper.getConvertView().getContext()).load(item.getUser().getHeadImgUrl())
                        .placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default)
                        .into((CircleImageView) helper.getView(R.id.item_gift__her_head_img));
            } else {
                helper.setImageResource(R.id.item_gift__her_head_img, R.mipmap.head_image_default);
            }
            // These calls set defaults that later steps may override: the divider and the
            // second-user block start hidden and the praise icon starts unselected. The praise
            // count becomes text by string concatenation, so a count of 0 shows "0".
            helper.setText(R.id.item_gift__my_word, item.getTitle())
                    .setText(R.id.item_gift__collect_num, item.getPraises() + "")
                    .setVisible(R.id.item_gift__line, false)
                    .setVisible(R.id.item_gift__her_layout, false)
                    .setImageResource(R.id.item_gift__collect, R.mipmap.collect_new_default)
                    .setOnClickListener(R.id.item_gift__collect_layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_gift__my_head_img, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_gift_parent_layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_gift__share_layout, new OnItemChildClickListener());

            if (haveLine)
                helper.setVisible(R.id.item_gift__line, true);

            // The publish time goes through ChangeUtils.changeTimeFormat only when present and not
            // the text "null"; otherwise the field is cleared.
            if (item.getPublishTime() != null && !"null".equals(item.getPublishTime())) {
                helper.setText(R.id.item_gift__time, ChangeUtils.changeTimeFormat(item.getPublishTime()));
            } else {
                helper.setText(R.id.item_gift__time, "");
            }
            // Only these status codes set a label. Any other code clears the status text.
            switch (item.getStatus()) {
                case 1:
                    helper.setText(R.id.item_gift__status, "待发布");
                    break;
                case 2:
                    helper.setText(R.id.item_gift__status, "进行中");
                    break;
                case 3:
                    helper.setText(R.id.item_gift__status, "待发货");
                    break;
                case 4:
                    helper.setText(R.id.item_gift__status, "待收货");
                    break;
                case 5:
                    helper.setText(R.id.item_gift__status, "待确认收货地址");
                    break;
                case 8:
                    helper.setText(R.id.item_gift__status, "完成退款");
                    break;
                case 9:
                    helper.setText(R.id.item_gift__status, "已完成");
                    break;
                case 14:
                    helper.setText(R.id.item_gift__status, "拒绝退货");
                    break;
                case 16:
                    helper.setText(R.id.item_gift__status, "退货中");
                    break;
                default:
                    helper.setText(R.id.item_gift__status, "");
                    break;
            }

            // The share area is shown only for a non-null share value other than the text "null",
            // and set to GONE otherwise so it takes no space.
            if (!"null".equals(item.getShare()) && item.getShare() != null) {
                helper.getView(R.id.item_gift__share_layout).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.item_gift__share_layout).setVisibility(View.GONE);
            }
            // Only a value of 1 switches to the selected icon; any other value keeps the
            // unselected icon set above.
            if (item.getHasPraised() == 1) {
                helper.setImageResource(R.id.item_gift__collect, R.mipmap.collect_new_select);
            }
            LinearLayout parent = (LinearLayout) helper.getView(R.id.item_gift__layout);
            // Emptying the container first is needed because the row may be reused; without it the
            // goods of earlier items would pile up under this one. With no goods the container
            // stays empty and the second-user block stays hidden.
            parent.removeAllViews();
            if (item.getGoods() != null && item.getGoods().size() > 0) {
                for (int i = 0; i < item.getGoods().size(); i++) {
                    parent.addView(addGiftView(parent.getContext(), item.getGoods().get(i)));
                }
                // Only the first good's user is used: its nickname and avatar fill the my_ fields,
                // while the her_ fields above come from the wish's own user.
                if (item.getGoods().get(0).getUser() != null) {
                    helper.setVisible(R.id.item_gift__her_layout, true);
                    if (item.getGoods().get(0).getUser().getNickName() != null && !"null".equals(item.getGoods().get(0).getUser().getNickName())) {
                        helper.setText(R.id.item_gift__my_nick_name, item.getGoods().get(0).getUser().getNickName());
                    } else {
                        helper.setText(R.id.item_gift__my_nick_name, "");
                    }
                    if (item.getGoods().get(0).getUser().getHeadImgUrl() != null && !"".equals(item.getGoods().get(0).getUser().getHeadImgUrl())) {
                        Glide.with(helper.getConvertView().getContext()).load(item.getGoods().get(0).getUser().getHeadImgUrl())
                                .placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default)
                                .into((CircleImageView) helper.getView(R.id.item_gift__my_head_img));
                    } else {
                        helper.setImageResource(R.id.item_gift__my_head_img, R.mipmap.head_image_default);
                    }
                }
            }
        }
    }

    //布局
    private View addGiftView(final Context context, final WishGoodInfo productInfo) {
        // Inflated with no parent; the caller attaches it with addView, so each good gets its own
        // view instance.
        final View giftView = LayoutInflater.from(context).inflate(R.layout.item_my_order_, null, false);
        LinearLayout parent = (LinearLayout) giftView.findViewById(R.id.item_my_order__layout);
        ImageView image = (ImageView) giftView.findViewById(R.id.item_my_order__image);
        TextView orderName = (TextView) giftView.findViewById(R.id.item_my_order__name);
        TextView orderPrice = (TextView) giftView.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = (TextView) giftView.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = (TextView) giftView.findViewById(R.id.item_my_order__num);

        // The original-price text starts hidden and struck through, and appears only when a
        // discount price exists.
        orderOrlPrice.setVisibility(View.GONE);
        orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        giftView.findViewById(R.id.item_my_order__line).setVisibility(View.GONE);

        Glide.with(context).load(productInfo.getGood().getImageUrl()).error(R.mipmap.image_loading).placeholder(R.mipmap.image_loading).into(image);
        parent.setBackgroundColor(context.getResources().getColor(R.color.gray_F9F9F9));
        orderName.setText(productInfo.getGood().getName());
        // A non-null, non-zero discount price is shown as the main price by plain concatenation
        // after "¥ ", and the original price, passed through ChangeUtils.save2Decimal, appears
        // struck through beside it; a null or 0 discount shows only the formatted original price.
        if (productInfo.getGood().getDisPrice() != null && productInfo.getGood().getDisPrice() != 0) {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + productInfo.getGood().getDisPrice());
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getGood().getPrice()));
        } else {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getGood().getPrice()));
        }
        // The quantity is always shown as one per good.
        orderNum.setText(" x 1");

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started from the Application's current activity, with the
                // good's id passed under the key "goodId".
                Context mContext = com.elvilio.ixrolix.Application.getInstance().getCurrentActivity();
                mContext.startActivity(new Intent(giftView.getContext(), GiftDetailActivity.class)
                        .putExtra("goodId", productInfo.getGood().getId()));
            }
        });

        return giftView;
    }

}
