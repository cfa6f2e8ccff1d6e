/*
 * Binds each feed row of a FindMyModel list to one of two sections in item_find_my. Type 1 shows a
 * wish with a template-driven grid of wished goods. Type 2 shows a gift with its sender, receiver
 * and one inflated row per gifted product. convert hides both sections first and then fills only
 * the matching one, because reused rows would otherwise keep a previous item's state. Most clicks
 * go through BaseAdapter's OnItemChildClickListener, while product rows open GiftDetailActivity
 * themselves, and an item with a video URL gets a spanned icon and tappable label after its title.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.CreatWishViewUtils;
import com.elvilio.ixrolix.model.FindMyModel;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.model.WishSkuModel;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.elvilio.ixrolix.viewutils.VerticalImageSpan;
import com.ixrolix.dto.shop.ProductOfGift;
import com.ixrolix.dto.wish.WishGoodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * item.getDate() is dereferenced for every item, including the video check that runs after both
 * branches, so each model needs a non-null date.
 */
public class FindMyAdapter extends BaseAdapter<FindMyModel> {

    /**
     * 初始化
     */
    public FindMyAdapter(List<FindMyModel> data) {
        super(R.layout.item_find_my, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindMyModel item, final int position) {

        // Both sections and item_gift__right start hidden on every bind, and nothing in this
        // method shows item_gift__right again; the row parent always gets a child-click listener.
        helper.setVisible(R.id.item_find_my__wish, false).setVisible(R.id.item_find_my__gift, false).setVisible(R.id.item_gift__right, false).setOnClickListener(R.id.item_find_my__parent, new OnItemChildClickListener());
        // Type 1 is a wish: its share layout is always hidden, and the collect icon is reset to
        // the default before the praised check so a reused row cannot keep a selected icon.
        if (item.getType() == 1) {//许愿
            //许愿的头像  昵称  时间
            //点赞和分享
            helper.setVisible(R.id.item_find_my__wish, true).
                    setText(R.id.item_wish__nick_name, item.getDate().getUser().getNickName())
                    .setText(R.id.item_wish__time, ChangeUtils.changeTimeFormat(item.getDate().getPublishTime())).
                    setText(R.id.item_wish__word, item.getDate().getTitle()).
                    setImageResource(R.id.item_wish__collect, R.mipmap.collect_new_default).
                    setText(R.id.item_wish__collect_num, item.getDate().getPraises() + "")
                    .setVisible(R.id.item_wish__share_layout, false)
                    .setOnClickListener(R.id.item_wish__collect_layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_wish__share_layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_wish__head_img, new OnItemChildClickListener());
            if (item.getDate().getHasPraised() == 1) {
                helper.setImageResource(R.id.item_wish__collect, R.mipmap.collect_new_select);
            }
            Glide.with(helper.getConvertView().getContext()).load(item.getDate().getUser().getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into((CircleImageView) helper.getView(R.id.item_wish__head_img));
            LinearLayout parent = helper.getView(R.id.item_wish__layout);
            // Old template views are removed first because addMyWish only appends and this row may
            // have shown another wish before.
            parent.removeAllViews();
            // Each wish good becomes a WishSkuModel holding the good's id, image URL and
            // wishGoodId plus the wish-level isMe flag; the good's user is attached only when it
            // is non-null.
            List<WishSkuModel> wishSkuModelList = new ArrayList<>();
            for (int i = 0; i < item.getDate().getWishGoods().size(); i++) {
                WishSkuModel wishSkuModel = new WishSkuModel();
                SkuModel skuModel = new SkuModel();
                skuModel.setId(item.getDate().getWishGoods().get(i).getGood().getId());
                skuModel.setImageUrl(item.getDate().getWishGoods().get(i).getGood().getImageUrl());
                wishSkuModel.setSkuModel(skuModel);
                wishSkuModel.setIsMe(item.getDate().getIsMe());
                wishSkuModel.setWishGoodId(item.getDate().getWishGoods().get(i).getGood().getWishGoodId());
                if (item.getDate().getWishGoods().get(i).getUser() != null) {
                    wishSkuModel.setUserInfo(item.getDate().getWishGoods().get(i).getUser());
                }
                wishSkuModelList.add(wishSkuModel);
            }
            // The wish's template number selects the grid layout, and the wish id is handed on to
            // the template's data filler.
            addMyWish(parent.getContext(), parent, wishSkuModelList, item.getDate().getTemplate(), item.getDate().getId());
        } else if (item.getType() == 2) {//礼物
            // Type 2 is a gift: the sender's name, present time, title and praise count fill the
            // gift section, and clicks on collect, share, the product list and the sender avatar
            // all go to the child-click listener.
            helper.setVisible(R.id.item_find_my__gift, true).
                    setText(R.id.item_gift__my_nick_name, item.getDate().getUser().getNickName()).
                    setText(R.id.item_gift__time, ChangeUtils.changeTimeFormat(item.getDate().getPresentTime())).
                    setText(R.id.item_gift__my_word, item.getDate().getTitle()).
                    setImageResource(R.id.item_gift__collect, R.mipmap.collect_new_default).
                    setText(R.id.item_gift__collect_num, item.getDate().getPraises() + "").
                    setOnClickListener(R.id.item_gift__collect_layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_gift__share_layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_gift__layout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.item_gift__my_head_img, new OnItemChildClickListener());
            if (item.getDate().getHasPraised() == 1) {
                helper.setImageResource(R.id.item_gift__collect, R.mipmap.collect_new_select);
            }
            Glide.with(helper.getConvertView().getContext()).load(item.getDate().getUser().getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into((CircleImageView) helper.getView(R.id.item_gift__my_head_img));
            // Status 1, 2, 6, 7 or 8 hides the share button; any other status shows it for now,
            // and the share check below can still hide it.
            if ((item.getDate().getStatus() == 1) || (item.getDate().getStatus() == 2) || (item.getDate().getStatus() == 6) || (item.getDate().getStatus() == 7) || item.getDate().getStatus() == 8) {
                helper.getView(R.id.item_gift__share_layout).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.item_gift__share_layout).setVisibility(View.VISIBLE);
            }
            ///头像和昵称
            //当分享字段为null或空时，屏蔽分享按钮
            if (!"null".equals(item.getDate().getShare()) && item.getDate().getShare() != null && helper.getView(R.id.item_gift__share_layout).getVisibility() == View.VISIBLE) {
                helper.getView(R.id.item_gift__share_layout).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.item_gift__share_layout).setVisibility(View.GONE);
            }
            // With a receiver, their name, avatar and avatar click are set; without one the name
            // is blanked and a null load leaves only the placeholder, which clears an avatar left
            // from a reused row, and no avatar click listener is set.
            if (item.getDate().getReceiptUser() != null) {
                helper.setText(R.id.item_gift__her_nick_name, item.getDate().getReceiptUser().getNickName()).setOnClickListener(R.id.item_gift__her_head_img, new OnItemChildClickListener());
                Glide.with(helper.getConvertView().getContext()).load(item.getDate().getReceiptUser().getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into((CircleImageView) helper.getView(R.id.item_gift__her_head_img));
            } else {
                helper.setText(R.id.item_gift__her_nick_name, "");
                Glide.with(helper.getConvertView().getContext()).load((String) null).dontAnimate().placeholder(R.mipmap.head_image_default).into((CircleImageView) helper.getView(R.id.item_gift__her_head_img));
            }
            // Product rows are rebuilt on every bind: old ones are removed, then one addGiftView
            // row is appended per gift good in list order.
            LinearLayout parent = helper.getView(R.id.item_gift__layout);
            parent.removeAllViews();
            for (int i = 0; i < item.getDate().getGitfGoods().size(); i++) {
                parent.addView(addGiftView(parent.getContext(), item.getDate().getGitfGoods().get(i)));
            }
        }
        // The video label is added for any item type when the URL is non-null, not blank after
        // trimming and not the string "null".
        if (item.getDate().getVideoUrl() != null && item.getDate().getVideoUrl().toString().trim().length() > 0 && !"null".equals(item.getDate().getVideoUrl())) {
            TextView word;///文字
            // Type 1 writes into the wish title; every other type, including types that showed no
            // section, writes into the gift title.
            if (item.getType() == 1) {
                word = helper.getView(R.id.item_wish__word);
            } else {
                word = helper.getView(R.id.item_gift__my_word);
            }
            // end is the text appended after the title: the four characters of icon, which the
            // video image later covers, then a space and the tappable label.
            String icon = "icon";
            String end = icon + " 查看视频";
            String s = item.getDate().getTitle();
            //过滤不转义字符
            if (s.contains("%s") || s.contains("%c") || s.contains("%b")
                    || s.contains("%d") || s.contains("%x") || s.contains("%o")
                    || s.contains("%f") || s.contains("%a") || s.contains("%e")
                    || s.contains("%g") || s.contains("%h") || s.contains("%%")
                    || s.contains("%n") || s.contains("%tx")) {
                s = s.replaceAll("%", "&");
                Log.v("xxxxxxxx", s);
            }

            // Worked example: title "Hi" gives txt "Hi icon 查看视频" of 12 characters, with end
            // starting at index 3.
            String txt = s + " " + end;//防止特殊字符造成的问题
            SpannableString span = new SpannableString(txt);
            //设置点击内容
            ClickSpan clickSpan = new ClickSpan(end, item.getDate().getVideoUrl(), item.getDate().getVideoImageUrl());
            // The ClickSpan covers all of end, indices 3 to 12 in that example, and carries the
            // video URL and the video image URL.
            span.setSpan(clickSpan, txt.indexOf(end), txt.indexOf(end) + end.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The video icon is decoded from resources and bounded to its own pixel size, so
            // VerticalImageSpan draws it at bitmap size; in the example it covers indices 3 to 7.
            Bitmap bitmap = BitmapFactory.decodeResource(helper.getConvertView().getResources(), R.mipmap.video);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            VerticalImageSpan localVerticalImageSpan = new VerticalImageSpan(drawable);
            // The image span draws over the four characters of the "icon" that starts end.
            span.setSpan(localVerticalImageSpan, txt.length() - end.length(), txt.length() - end.length() + icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            word.setText(span);
            // Highlight color 0 is fully transparent, so tapping the label draws no selection
            // background.
            word.setHighlightColor(0);
            // LinkMovementMethod delivers taps to ClickSpan; without it the label would not react.
            word.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Builds one product row with a light gray background from the order row layout; the original
     * price starts hidden and struck through, and the divider line is always hidden. Tapping the
     * row opens GiftDetailActivity with this product's id, started from the activity Application
     * reports as current.
     */
    private View addGiftView(Context context, final ProductOfGift productInfo) {
        final View giftView = LayoutInflater.from(context).inflate(R.layout.item_my_order_, null, false);
        LinearLayout parent = giftView.findViewById(R.id.item_my_order__layout);
        ImageView image = giftView.findViewById(R.id.item_my_order__image);
        TextView orderName = giftView.findViewById(R.id.item_my_order__name);
        TextView orderPrice = giftView.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = giftView.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = giftView.findViewById(R.id.item_my_order__num);

        orderOrlPrice.setVisibility(View.GONE);
        orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        giftView.findViewById(R.id.item_my_order__line).setVisibility(View.GONE);

        Glide.with(context).load(productInfo.getImageUrl()).error(R.mipmap.image_loading).placeholder(R.mipmap.image_loading).into(image);
        parent.setBackgroundColor(context.getResources().getColor(R.color.gray_F9F9F9));
        orderName.setText(productInfo.getName());
        // A non-null, non-zero discount price becomes the main price, printed as its raw value,
        // and the regular price moves to the struck-through field at two decimals; a discount of 0
        // or null shows only the regular price.
        if (productInfo.getDisPrice() != null && productInfo.getDisPrice().doubleValue() != 0.0) {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + productInfo.getDisPrice());
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        } else {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        }
        orderNum.setText(" x " + productInfo.getNum());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.getInstance().getCurrentActivity().startActivity(new Intent(giftView.getContext(), GiftDetailActivity.class).putExtra("goodId", productInfo.getId()));
            }
        });
        return giftView;
    }

    /**
     * 视频广告
     *
     * @param context
     */
    private View addFilmView(Context context) {
        // Inflates the film layout and fills its title and image with fixed content; the play icon
        // view is only looked up.
        View filmView = LayoutInflater.from(context).inflate(R.layout.item_wish_film, null, false);
        ImageView image = filmView.findViewById(R.id.item_wish_film__image);
        ImageView view = filmView.findViewById(R.id.item_wish_film__image_play);
        TextView title = filmView.findViewById(R.id.item_wish_film__title);
        title.setText("恭喜陈总乔迁之喜，送一个礼物给你，以后在家多做饭！");
        Glide.with(context).load("https://images.example/theme/2016/12/1353_%E4%B8%BB%E6%B5%81%E6%B5%AA%E6%BD%AE.png").error(R.mipmap.image_loading).placeholder(R.mipmap.image_loading).into(image);
        return filmView;
    }

    /**
     * 添加许愿布局
     */
    private void addMyWish(Context context, LinearLayout parent, List<WishSkuModel> list, int template, long wishId) {
        // Templates 1 to 16 each pick a builder and filler pair from CreatWishViewUtils, and the
        // numbers do not follow the method names (1 uses the Seven pair, 7 the Six pair). Every
        // case adds the view through initParams before filling it with the list, true and the wish
        // id. Any other template adds nothing, so the area stays empty after removeAllViews.
        switch (template) {
            case 1:
                View viewStatus = CreatWishViewUtils.initWishSeven(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSevenDate(context, viewStatus, list, true, wishId);
                break;
            case 2:
                viewStatus = CreatWishViewUtils.initWishOne(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishOneDate(context, viewStatus, list, true, wishId);
                break;
            case 3:
                viewStatus = CreatWishViewUtils.initWishTwo(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTwoDate(context, viewStatus, list, true, wishId);
                break;
            case 4:
                viewStatus = CreatWishViewUtils.initWishThree(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishThreeDate(context, viewStatus, list, true, wishId);
                break;
            case 5:
                viewStatus = CreatWishViewUtils.initWishFour(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFourDate(context, viewStatus, list, true, wishId);
                break;
            case 6:
                viewStatus = CreatWishViewUtils.initWishFive(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFiveDate(context, viewStatus, list, true, wishId);
                break;
            case 7:
                viewStatus = CreatWishViewUtils.initWishSix(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSixDate(context, viewStatus, list, true, wishId);
                break;
            case 8:
                viewStatus = CreatWishViewUtils.initWishEight(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishEightDate(context, viewStatus, list, true, wishId);
                break;
            case 9:
                viewStatus = CreatWishViewUtils.initWishNine(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishNineDate(context, viewStatus, list, true, wishId);
                break;
            case 10:
                viewStatus = CreatWishViewUtils.initWishTen(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTenDate(context, viewStatus, list, true, wishId);
                break;
            case 11:
                viewStatus = CreatWishViewUtils.initWishElv(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishElvDate(context, viewStatus, list, true, wishId);
                break;

            case 12:
                viewStatus = CreatWishViewUtils.initWishTwel(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTwelDate(context, viewStatus, list, true, wishId);
                break;
            case 13:
                viewStatus = CreatWishViewUtils.initWishThir(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishThirDate(context, viewStatus, list, true, wishId);
                break;
            case 14:
                viewStatus = CreatWishViewUtils.initWishFourteen(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFourteenDate(context, viewStatus, list, true, wishId);
                break;
            case 15:
                viewStatus = CreatWishViewUtils.initWishFif(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFifDate(context, viewStatus, list, true, wishId);
                break;
            case 16:
                viewStatus = CreatWishViewUtils.initWishSixteen(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSixteenDate(context, viewStatus, list, true, wishId);
                break;
        }

    }

    /**
     * 调整父布局大小
     *
     * @param viewStatus
     */
    private void initParams(View viewStatus, LinearLayout parent) {
        // The parent is measured with unspecified specs, then given a square size of two thirds of
        // AppManager's width using integer division: width 1080 gives 1080/3*2 = 720, and width
        // 1000 gives 333*2 = 666. Each call replaces the parent's layout params with new ones.
        parent.measure(0, 0);
        parent.setLayoutParams(new LinearLayout.LayoutParams(AppManager.getInstance().getWidth() / 3 * 2, AppManager.getInstance().getWidth() / 3 * 2));
        parent.addView(viewStatus);
    }
}
