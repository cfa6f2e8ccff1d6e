/*
 * Builds each row of a gift list from a PresentDetailReponse: the sender and an optional recipient
 * with their avatars, the time, the status text, the praise count and icon, and a body that
 * depends on the video and goods. convert resets the per-item views and fills them. It then
 * empties the body container and refills it with one card per good from addGiftView, or with a
 * single video card from addFilmView. When both a video and goods exist, the title gets a video
 * icon and a clickable span that passes the video and cover URLs to ClickSpan. Tapping a good's
 * card opens GiftDetailActivity with that good's id.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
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
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.elvilio.ixrolix.viewutils.VerticalImageSpan;
import com.ixrolix.dto.response.present.PresentDetailReponse;
import com.ixrolix.dto.shop.ProductOfGift;

import java.util.List;

/**
 * 我的好礼适配器
 */
public class MyGiftAdapter extends BaseAdapter<PresentDetailReponse> {
    /**
     * When true, every row shows its divider. The value is fixed at construction for all rows.
     */
    private boolean haveLine;
    private String imgUrl = "https://images.example/spu/sample.jpg";

    public MyGiftAdapter(List<PresentDetailReponse> data, boolean haveLine) {
        super(R.layout.item_my_gift, data);
        this.haveLine = haveLine;
    }

    @Override
    protected void convert(BaseViewHolder helper, PresentDetailReponse item, int position) {
        // Reset everything that is decided per item below: divider, recipient name and avatar
        // hidden, title area shown, arrow hidden, praise icon unpraised. getUser() must not be null.
        helper.setText(R.id.item_gift__my_nick_name, item.getUser().getNickName())
                .setText(R.id.item_gift__my_word, item.getTitle())
                .setText(R.id.item_gift__collect_num, item.getPraises() + "")
                .setVisible(R.id.item_gift__line, false)
                .setVisible(R.id.item_gift__her_nick_name, false)
                .setVisible(R.id.item_gift__her_head_img, false)
                .setVisible(R.id.item_gift__my_word_rllayout, true)
                .setVisible(R.id.item_gift__right, false)
                .setImageResource(R.id.item_gift__collect, R.mipmap.collect_new_default)
                .setOnClickListener(R.id.item_gift__collect_layout, new OnItemChildClickListener())//点赞
                .setOnClickListener(R.id.item_gift__layout, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_gift__my_head_img, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_gift__her_head_img, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_gift__layout, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_gift_parent_layout, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_gift__share_layout, new OnItemChildClickListener());//分享
        if (haveLine) {
            helper.setVisible(R.id.item_gift__line, true);
        }
        // Both null and the literal string "null" count as no time. The time text is then
        // cleared.
        if (item.getPresentTime() != null && !"null".equals(item.getPresentTime())) {
            helper.setText(R.id.item_gift__time, ChangeUtils.changeTimeFormat(item.getPresentTime()));
        } else {
            helper.setText(R.id.item_gift__time, "");
        }
        // Status codes not listed here, for example 6 or 9, clear the status text.
        switch (item.getStatus()) {
            case 1:
                helper.setText(R.id.item_gift__status, "待付款");
                break;
            case 2:
                helper.setText(R.id.item_gift__status, "取消");
                break;
            case 3:
                helper.setText(R.id.item_gift__status, "待发货");
                break;
            case 4:
                helper.setText(R.id.item_gift__status, "待收货");
                break;
            case 5:
                helper.setText(R.id.item_gift__status, "完成");
                break;
            case 7:
                helper.setText(R.id.item_gift__status, "完成退款");
                break;
            case 8:
                helper.setText(R.id.item_gift__status, "失效");
                break;
            case 10:
                helper.setText(R.id.item_gift__status, "待确认收货地址");
                break;
            case 11:
                helper.setText(R.id.item_gift__status, "拒绝收礼");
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
        // The card shows only when share is neither null nor the literal string "null". The
        // constant is the receiver of equals, so a null share does not throw before the null test
        // runs.
        if (!"null".equals(item.getShare()) && item.getShare() != null) {
            helper.getView(R.id.item_gift__share_layout).setVisibility(View.VISIBLE);

        } else
            helper.getView(R.id.item_gift__share_layout).setVisibility(View.GONE);

        // The default head image serves both as placeholder and on error. dontAnimate turns off
        // Glide's transition when the image is set.
        Glide.with(helper.getConvertView().getContext()).load(item.getUser().getHeadImgUrl()).placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default).dontAnimate().into((ImageView) helper.getView(R.id.item_gift__my_head_img));
        if (item.getReceiptUser() != null) {// 显示收礼人
            helper.setVisible(R.id.item_gift__her_nick_name, true)
                    .setVisible(R.id.item_gift__her_head_img, true)
                    .setText(R.id.item_gift__her_nick_name, item.getReceiptUser().getNickName());
            Glide.with(helper.getConvertView().getContext()).load(item.getReceiptUser().getHeadImgUrl()).error(R.mipmap.head_image_default).dontAnimate().placeholder(R.mipmap.head_image_default).into((ImageView) helper.getView(R.id.item_gift__her_head_img));
        }
        // Only hasPraised exactly 1 switches to the selected icon. Any other value keeps the
        // unpraised icon set in the reset.
        if (item.getHasPraised() == 1) {
            helper.setImageResource(R.id.item_gift__collect, R.mipmap.collect_new_select);
        }
        // Children are added to this container on every bind. Clearing it first keeps a row from
        // collecting cards from earlier binds.
        LinearLayout parent = (LinearLayout) helper.getView(R.id.item_gift__layout);
        parent.removeAllViews();
        // The three body cases are checked in order, and getGoods() is read on every path, so it
        // must be non-null. A video with at least one good counts even when the video URL is
        // empty. A row with no video and no goods gets an empty body, and so does a non-null but
        // empty video URL with no goods.
        if (item.getVideoUrl() != null && item.getGoods().size() > 0) { // 有视频和好礼

            TextView word = (TextView) helper.getView(R.id.item_gift__my_word);
            String icon = "icon";
            String text1 = icon + " 查看视频";
            String content = item.getTitle();
            // 去掉标题中的格式符，避免 String.format 出错
            if (content.contains("%s") || content.contains("%c") || content.contains("%b") || content.contains("%d") || content.contains("%x") || content.contains("%o") || content.contains("%f") || content.contains("%a") || content.contains("%e") || content.contains("%g") || content.contains("%h") || content.contains("%%") || content.contains("%n") || content.contains("%tx")) {
                content = content.replaceAll("%", "");
            }
            // The title plus a space and text1. For example, the title
            // "Hi" gives "Hi icon 查看视频".
            String t = content + " " + "%s";
            String str = content + " " + text1;
            // The click span covers text1, including the icon placeholder. For "Hi icon 查看视频",
            // indexOf gives 3, so the span runs from index 3 to 12.
            SpannableString spannableString = new SpannableString(str);
            Log.i("ee", "-----" + item.getVideoUrl());
            ClickSpan clickableSpan = new ClickSpan(text1, item.getVideoUrl(), item.getVideoImageUrl());
            spannableString.setSpan(clickableSpan, str.indexOf(text1), str.indexOf(text1) + text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bounds are set to the bitmap's pixel size because a new drawable has zero-size
            // bounds and would draw nothing in the span.
            Bitmap bmp = BitmapFactory.decodeResource(helper.getConvertView().getResources(), R.mipmap.video);
            BitmapDrawable bd = new BitmapDrawable(bmp);
            bd.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
            ImageSpan imageSpan = new VerticalImageSpan(bd);
            // lastIndexOf finds the "icon" inside text1, because text1 ends the string even when
            // the title also contains "icon". For "Hi icon 查看视频", the image covers indices 3 to 7.
            spannableString.setSpan(imageSpan, str.lastIndexOf(icon), str.lastIndexOf(icon) + icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            word.setText(spannableString);//为我的心意的TextView设置文本
            // LinkMovementMethod passes taps on the text to the click span. The transparent
            // highlight hides the pressed-link background.
            word.setHighlightColor(Color.TRANSPARENT);
            word.setMovementMethod(LinkMovementMethod.getInstance());

            for (int i = 0; i < item.getGoods().size(); i++) {
                parent.addView(addGiftView(parent.getContext(), item.getGoods().get(i)));
            }

        } else if (item.getVideoUrl() != null && item.getVideoUrl().toString().length() > 0 && item.getGoods().size() == 0) {//有视频，没有好礼
            // Case two, a non-empty video and no goods: the title area is hidden and the arrow is
            // shown. The title then appears only on the film card.
            helper.setVisible(R.id.item_gift__my_word_rllayout, false)
                    .setVisible(R.id.item_gift__right, true);
            parent.addView(addFilmView(parent.getContext(), item.getVideoImageUrl(), item.getTitle()));
        } else if (item.getVideoUrl() == null && item.getGoods().size() > 0) {//没有视频，有好礼

            // Case three, goods without a video: one card per good, as in case one, while the
            // title keeps the plain text from the reset.
            for (int i = 0; i < item.getGoods().size(); i++) {
                parent.addView(addGiftView(parent.getContext(), item.getGoods().get(i)));

            }
        }
    }

    /**
     * Inflates one good's card with no parent, because the caller adds it to the body. The card
     * shows the image, the name and the quantity as " x n". With a non-null, non-zero discount it
     * shows the discount price plus the struck-through regular price, for example "¥ 80" above the
     * formatted 100. Otherwise it shows only the formatted regular price. A tap starts
     * GiftDetailActivity from Application's current activity, with the extra "goodId".
     */
    private View addGiftView(Context context, ProductOfGift productInfo) {
        View giftView = LayoutInflater.from(context).inflate(R.layout.item_my_order_, null, false);
        LinearLayout parent = (LinearLayout) giftView.findViewById(R.id.item_my_order__layout);
        ImageView image = (ImageView) giftView.findViewById(R.id.item_my_order__image);
        TextView orderName = (TextView) giftView.findViewById(R.id.item_my_order__name);
        TextView orderPrice = (TextView) giftView.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = (TextView) giftView.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = (TextView) giftView.findViewById(R.id.item_my_order__num);
        // 隐藏的
        orderOrlPrice.setVisibility(View.GONE);
        orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);/*中划线*/
        giftView.findViewById(R.id.item_my_order__line).setVisibility(View.GONE);
        // 设置数据
        Glide.with(context).load(productInfo.getImageUrl()).error(R.mipmap.image_loading).placeholder(R.mipmap.image_loading).into(image);
        parent.setBackgroundColor(context.getResources().getColor(R.color.gray_F9F9F9));
        orderName.setText(productInfo.getName());
        if (productInfo.getDisPrice() != null && productInfo.getDisPrice().doubleValue() != 0) {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + productInfo.getDisPrice());
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        } else {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        }
        orderNum.setText(" x " + productInfo.getNum());
        // The listener captures productInfo and giftView. The Intent takes giftView's context, but
        // the activity is started from Application's current activity.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.getInstance().getCurrentActivity().startActivity(new Intent(giftView.getContext(), GiftDetailActivity.class)
                        .putExtra("goodId", productInfo.getId()));
            }
        });
        return giftView;
    }

    /**
     * Inflates the video card with its cover image and title, with the loading image as
     * placeholder and on error. The play icon view is looked up and left as the layout defines it.
     */
    private View addFilmView(Context context, String videoImage, String title) {
        View filmView = LayoutInflater.from(context).inflate(R.layout.item_wish_film, null, false);
        ImageView image = (ImageView) filmView.findViewById(R.id.item_wish_film__image);
        ImageView view = (ImageView) filmView.findViewById(R.id.item_wish_film__image_play);
        TextView filmTitle = (TextView) filmView.findViewById(R.id.item_wish_film__title);
        filmTitle.setText(title);
        Glide.with(context).load(videoImage).error(R.mipmap.image_loading).placeholder(R.mipmap.image_loading).into(image);

        return filmView;
    }
}
