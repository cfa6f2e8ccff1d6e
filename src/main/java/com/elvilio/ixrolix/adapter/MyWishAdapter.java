/*
 * Binds one wish-list entry into a card with the author's nickname and avatar, the title, the
 * praise count and icon, the publish time or an unpublished label, and a share button. A tappable
 * "view video" link and icon are appended to the title when a video URL exists. The entry's goods
 * are turned into WishSkuModel objects and drawn by one of sixteen CreatWishViewUtils templates,
 * chosen by the numeric template string, inside a square container two-thirds of the screen wide.
 * The haveLine flag from the constructor decides whether every card shows its divider line.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.CreatWishViewUtils;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.model.WishSkuModel;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.elvilio.ixrolix.viewutils.VerticalImageSpan;
import com.ixrolix.dto.response.wish.WishDetailResponse;
import com.ixrolix.dto.shop.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class MyWishAdapter extends BaseAdapter<WishDetailResponse> {

    /**
     * When true, every card shows the item_my_wish__line divider; when false it stays hidden.
     */
    private boolean haveLine;

    public MyWishAdapter(List<WishDetailResponse> datas, boolean haveLine) {
        super(R.layout.item_my_wish, datas);
        this.haveLine = haveLine;
    }

    @Override
    protected void convert(BaseViewHolder helper, WishDetailResponse item, int position) {
        // Initialised on every bind, before initParams reads AppManager's width to size the
        // template container.
        AppManager.getInstance().initWidthHeight(helper.getConvertView().getContext());
        // Resets the divider and the praise icon to their defaults, because later steps only
        // switch them on. It also registers clicks for the avatar, the praise area, the whole card
        // and the share area.
        helper.setText(R.id.item_wish__nick_name, item.getUser().getNickName()) //用户昵称
                .setText(R.id.item_wish__word, item.getTitle())
                .setText(R.id.item_wish__collect_num, item.getPraises() + "") //个数
                .setVisible(R.id.item_my_wish__line, false)
                .setImageResource(R.id.item_wish__collect, R.mipmap.collect_new_default)
                .setOnClickListener(R.id.item_wish__head_img, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_wish__collect_layout, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_wish__parent, new OnItemChildClickListener())
                .setOnClickListener(R.id.item_wish__share_layout, new OnItemChildClickListener());

        if(haveLine){
            helper.setVisible(R.id.item_my_wish__line, true);
        }


        // Treats both a null time and the literal text "null" as unpublished; any other value is
        // formatted by changeTimeFormat.
        if(item.getPublishTime()!=null&&!"null".equals(item.getPublishTime())){
            helper.setText(R.id.item_wish__time,  ChangeUtils.changeTimeFormat(item.getPublishTime()));
        }else{
            helper.setText(R.id.item_wish__time,  "心愿单未发布");
        }

        item.getStatus();
        // The share area shows only when the share value is neither null nor the literal "null",
        // and it is hidden otherwise, so the visibility is set on every bind.
        if (!"null".equals(item.getShare())&&item.getShare()!=null) {
            helper.getView(R.id.item_wish__share_layout).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.item_wish__share_layout).setVisibility(View.GONE);
        }

        //装载头像
        Glide.with(helper.getConvertView().getContext()).load(item.getUser().getHeadImgUrl()).dontAnimate()
                .placeholder(R.mipmap.head_image_default)
                .error(R.mipmap.head_image_default)
                .into((CircleImageView) helper.getView(R.id.item_wish__head_img));

        // The video link is added only when the URL is not null, not blank after trimming and not
        // the literal "null"; otherwise the plain title set above stays.
        if(item.getVideoUrl()!=null&&item.getVideoUrl().toString().trim().length()>0&&!"null".equals(item.getVideoUrl())){
            TextView textView = helper.getView(R.id.item_wish__word);
            // "icon" is a placeholder that an image span draws over. The text becomes the title, a
            // space, "icon" and the video label.
            String icon = "icon";
            String endStr = icon + " 查看视频";
            String conStr=item.getTitle();
            // If the title contains any of the listed sequences, every '%' in the whole title is
            // removed. For example, "50%off" contains "%o" and becomes "50off", while "50% off"
            // matches none of them and is kept as is. The title must not be null here.
            if(conStr.contains("%s")||conStr.contains("%c")||conStr.contains("%b")||conStr.contains("%d")||conStr.contains("%x")
                    ||conStr.contains("%o")||conStr.contains("%f")||conStr.contains("%a")||conStr.contains("%e")||conStr.contains("%g")
                    ||conStr.contains("%h")||conStr.contains("%%")||conStr.contains("%n")||conStr.contains("%tx")){
                conStr= conStr.replaceAll("%","");
            }
            String word = conStr + " " + endStr;
            SpannableString spannableString = new SpannableString(word);
            Log.i("ee","-----"+item.getVideoUrl());
            ClickSpan clickSpan = new ClickSpan(endStr,item.getVideoUrl(),item.getVideoImageUrl());
            // The click span covers the appended "icon" and video label text and carries the video
            // URL and the video image URL.
            spannableString.setSpan(clickSpan,word.indexOf(endStr),word.indexOf(endStr)+endStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The video icon is decoded from resources and its bounds are set to its pixel size,
            // so the span has a size to draw.
            Bitmap tp = BitmapFactory.decodeResource(helper.getConvertView().getResources(),
                    R.mipmap.video);
            BitmapDrawable bmpDraw = new BitmapDrawable(tp);
            bmpDraw.setBounds(0, 0, tp.getWidth(), tp.getHeight());
            VerticalImageSpan span = new VerticalImageSpan (bmpDraw);
            // lastIndexOf finds the appended placeholder even when the title itself contains the
            // word "icon".
            spannableString.setSpan(span,word.lastIndexOf(icon),word.lastIndexOf(icon)+icon.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
            // A highlight color of 0 is fully transparent, so tapping the link shows no highlight
            // background.
            textView.setHighlightColor(0);
            // Without a movement method, taps on the clickable spans in the text would not reach
            // them.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Only the value 1 switches to the selected icon; any other value keeps the default set in
        // the chain above.
        if (item.getHasPraised() == 1) {//已点赞
            helper.setImageResource(R.id.item_wish__collect, R.mipmap.collect_new_select);
        }

        LinearLayout parent = helper.getView(R.id.item_wish__layout);
        // Cleared so that a card bound again does not stack a second template view.
        parent.removeAllViews();
        List<WishSkuModel> wishSkuModelList = new ArrayList<>();
        // One model per wish good, holding the good's id, image URL and wishGoodId, with isMe set
        // to 1. The user is copied only when it is present.
        for (int i = 0; i < item.getGoods().size(); i++) {
            WishSkuModel wishSkuModel = new WishSkuModel();
            SkuModel skuModel = new SkuModel();
            skuModel.setId(item.getGoods().get(i).getGood().getId());
            skuModel.setImageUrl(item.getGoods().get(i).getGood().getImageUrl());
            wishSkuModel.setIsMe(1);
            wishSkuModel.setSkuModel(skuModel);
            wishSkuModel.setWishGoodId(item.getGoods().get(i).getGood().getWishGoodId());
            if (item.getGoods().get(i).getUser() != null) {
                wishSkuModel.setUserInfo(item.getGoods().get(i).getUser());
            }
            wishSkuModelList.add(wishSkuModel);
        }

        // The template string is parsed with Integer.parseInt, which throws on non-numeric text.
        // Numbers outside 1 to 16 add nothing to the cleared container.
        addMyWish(parent.getContext(),parent,wishSkuModelList,Integer.parseInt(item.getTemplate()),item.getId());
    }

    /**
     * 赠品属性
     */
    private View addGiftView(Context context, ProductInfo productInfo) {
        View giftView = LayoutInflater.from(context).inflate(R.layout.item_my_order_, null, false);
        LinearLayout parent = giftView.findViewById(R.id.item_my_order__layout);
        ImageView image = giftView.findViewById(R.id.item_my_order__image);
        TextView orderName = giftView.findViewById(R.id.item_my_order__name);
        TextView orderPrice = giftView.findViewById(R.id.item_my_order__price);
        View view = giftView.findViewById(R.id.item_my_order__line);
        view.setVisibility(View.GONE);
        Glide.with(context).load(productInfo.getImageUrl()).error(R.mipmap.image_loading).placeholder(R.mipmap.image_loading).into(image);

        int colorRes = context.getResources().getColor(R.color.gray_F9F9F9);
        parent.setBackgroundColor(colorRes);
        orderName.setText(productInfo.getName());
        //设置商品价格
        orderPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        return giftView;
    }


    /**
     * @param context   上下文对象
     * @param parent    容器
     * @param productInfo   初始化数据 数据商品数据
     * @param style 样式
     * @param id 心愿单id
     */
    private void addMyWish(Context context, LinearLayout parent, List<WishSkuModel> productInfo, int style,long id) {
        // Each template number inflates one layout and attaches it to the parent through
        // initParams before its data is filled, with the last flag always passed as true. The
        // numbers do not follow the method names: 1 uses the Seven pair, 2 to 7 use One to Six,
        // and 8 to 16 match their names, so template "3" draws initWishTwo.
        View viewStatus = null;
        switch (style) {
            case 1:
                viewStatus = CreatWishViewUtils.initWishSeven(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSevenDate(context, viewStatus, productInfo, true,id);
                break;
            case 2:
                viewStatus = CreatWishViewUtils.initWishOne(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishOneDate(context, viewStatus, productInfo, true,id);
                break;
            case 3:
                viewStatus = CreatWishViewUtils.initWishTwo(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTwoDate(context, viewStatus, productInfo, true,id);
                break;
            case 4:
                viewStatus = CreatWishViewUtils.initWishThree(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishThreeDate(context, viewStatus, productInfo, true,id);
                break;
            case 5:
                viewStatus = CreatWishViewUtils.initWishFour(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFourDate(context, viewStatus, productInfo, true,id);
                break;
            case 6:
                viewStatus = CreatWishViewUtils.initWishFive(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFiveDate(context, viewStatus, productInfo, true,id);
                break;
            case 7:
                viewStatus = CreatWishViewUtils.initWishSix(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSixDate(context, viewStatus, productInfo, true,id);
                break;
            case 8:
                viewStatus = CreatWishViewUtils.initWishEight(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishEightDate(context, viewStatus, productInfo, true,id);
                break;
            case 9:
                viewStatus = CreatWishViewUtils.initWishNine(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishNineDate(context, viewStatus, productInfo, true,id);
                break;
            case 10:
                viewStatus = CreatWishViewUtils.initWishTen(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTenDate(context, viewStatus, productInfo, true,id);
                break;
            case 11:
                viewStatus = CreatWishViewUtils.initWishElv(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishElvDate(context, viewStatus, productInfo, true,id);
                break;
            case 12:
                viewStatus = CreatWishViewUtils.initWishTwel(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTwelDate(context, viewStatus, productInfo, true,id);
                break;
            case 13:
                viewStatus = CreatWishViewUtils.initWishThir(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishThirDate(context, viewStatus, productInfo, true,id);
                break;
            case 14:
                viewStatus = CreatWishViewUtils.initWishFourteen(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFourteenDate(context, viewStatus, productInfo, true,id);
                break;
            case 15:
                viewStatus = CreatWishViewUtils.initWishFif(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFifDate(context, viewStatus, productInfo, true,id);
                break;
            case 16:
                viewStatus = CreatWishViewUtils.initWishSixteen(context);
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSixteenDate(context, viewStatus, productInfo, true,id);
                break;
            // An unknown number leaves the container empty, since it was cleared in convert.
            default:
        }
    }

    /**
     * 尺寸初始化
     */
    private void initParams(View viewStatus, LinearLayout parent) {
        parent.measure(0, 0);
        // The container becomes a square of width / 3 * 2 in integer arithmetic. A width of 1080
        // gives 360 * 2 = 720, and a width of 1000 gives 333 * 2 = 666.
        parent.setLayoutParams(new LinearLayout.LayoutParams(
                AppManager.getInstance().getWidth() / 3 * 2,
                AppManager.getInstance().getWidth() / 3 * 2));
        parent.addView(viewStatus);
    }



}
