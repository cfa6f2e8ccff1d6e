/*
 * A home-screen card that shows one ThemeInfo as a background image and opens a screen chosen by
 * the theme's type when tapped. setData or setData1 must run first: they store the position, the
 * two heights and the theme, size the card and start the Glide image load. After that, onScroll
 * calls from HomeFrameLayout drive animate, which grows the card from minHeight towards maxHeight
 * and fades its shadow and divider as scrolling moves on to it.
 */
package com.elvilio.ixrolix.viewutils.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.PhotoViewActivity;
import com.elvilio.ixrolix.activity.WebviewActivity;
import com.elvilio.ixrolix.activity.home.HomeMallActivity;
import com.elvilio.ixrolix.activity.home.HomeMallOneActivity;
import com.elvilio.ixrolix.activity.home.RedEnvelopeActivity;
import com.elvilio.ixrolix.fatherday.FatherMoviesActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.ixrolix.dto.index.ThemeInfo;

public class ItemHomeLayout extends RelativeLayout implements View.OnClickListener, HomeFrameLayout.OnScrollChangedListener {
    private ImageView itemBackground;
    private ImageView itemShadow;
    private LinearLayout itemLayout;
    private TextView itemTitle;
    private TextView itemTitle_;
    private View line;
    private ThemeInfo themeInfo;

    /**
     * The card's index in the list; 0 starts expanded, and onScroll compares it with currIndex + 1
     * to decide whether this card is the one being revealed.
     */
    private int pos;
    /**
     * The expanded and collapsed heights; animate interpolates the card's own height between them.
     */
    private int maxHeight;
    private int minHeight;

    public ItemHomeLayout(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.item_home, this);
        itemBackground = findViewById(R.id.item_home__background);
        itemShadow = findViewById(R.id.item_home__shadow);
        itemLayout = findViewById(R.id.item_home__layout);
        itemTitle = findViewById(R.id.item_home__title);
        itemTitle_ = findViewById(R.id.item_home__title_);
        line = findViewById(R.id.item_home_line);

        // The whole card is the click target, and onClick reads themeInfo, so a data setter must
        // have run before the card can be tapped.
        setOnClickListener(this);
    }

    public void setData(int position, ThemeInfo data, int childExpandedHeight, int childNormalHeight) {
        themeInfo = data;
        pos = position;
        maxHeight = childExpandedHeight;
        minHeight = childNormalHeight;

        // The first card opens at the expanded height and the others at the collapsed one, e.g.
        // with 600 and 200 the card at position 0 is 600 high and the rest 200, each anchored to
        // the bottom of its parent.
        RelativeLayout.LayoutParams lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, pos == 0 ? maxHeight : minHeight);
        lpContainer.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(lpContainer);

        // These alphas match animate's end states: position 0 looks like percent 1 (no shadow or
        // line), and other cards look like percent 0.
        if (pos == 0) {
            itemShadow.setAlpha(0f);
            line.setAlpha(0);
        } else {
            itemShadow.setAlpha(0.2f);
            line.setAlpha(0.5f);
        }

        // The inner views keep the expanded height whatever the card's current height is, so
        // collapsing the card does not resize its content.
        itemShadow.getLayoutParams().height = maxHeight;
        itemLayout.getLayoutParams().height = maxHeight;
        itemBackground.getLayoutParams().height = maxHeight;
        Log.i("ee","-item--"+data.getImageUrl());
        Glide.with(getContext())
                .load(data.getImageUrl()).asBitmap()
                .error(R.mipmap.image_loading)
                .placeholder(R.mipmap.image_loading)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int bitmapH = bitmap.getWidth();
                        int bitmapW = bitmap.getHeight();
                        Log.i("ee",bitmapH+"----"+bitmapW+"-----------------home-------");
                        itemBackground.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Same as setData, except that the background is not set to maxHeight; its size comes from the
     * loaded bitmap instead.
     */
    public void setData1(int position, ThemeInfo data, int childExpandedHeight, int childNormalHeight) {
        themeInfo = data;
        pos = position;
        maxHeight = childExpandedHeight;
        minHeight = childNormalHeight;

        RelativeLayout.LayoutParams lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, pos == 0 ? maxHeight : minHeight);
        lpContainer.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(lpContainer);

        if (pos == 0) {
            itemShadow.setAlpha(0f);
            line.setAlpha(0);
        } else {
            itemShadow.setAlpha(0.2f);
            line.setAlpha(0.5f);
        }

        itemShadow.getLayoutParams().height = maxHeight;
        itemLayout.getLayoutParams().height = maxHeight;
        Log.i("ee","-item--"+data.getImageUrl());
        Glide.with(getContext())
                .load(data.getImageUrl()).asBitmap()
                .error(R.mipmap.image_loading)
                .placeholder(R.mipmap.image_loading)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int bitmapH = bitmap.getWidth();
                        int bitmapW = bitmap.getHeight();

                        // fit the background to the screen width, keeping the image's aspect ratio
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.width = AppManager.getInstance().getWidth();
                        // bitmapH holds the width and bitmapW the height, so this is imageHeight *
                        // screenWidth / imageWidth; a 750x1000 image on a 1080-wide screen gets
                        // 1000 * 1080 / 750 = 1440. The float cast keeps the division from
                        // truncating early.
                        params.height = (int) ((float) bitmapW * AppManager.getInstance().getWidth() / bitmapH);

                        itemBackground.setLayoutParams(params);
                        itemBackground.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // For a type outside 1 to 5 the intent stays null and nothing is started.
        Intent intent = null;
        if (themeInfo.getType() == 1){
            intent = new Intent(v.getContext(),HomeMallActivity.class);
            intent.putExtra("theme",themeInfo.getTheme());
        }else if (themeInfo.getType() == 2){
            // The extension test is case-sensitive, so a link ending in ".PNG" opens in the web
            // view rather than the photo viewer.
            if (themeInfo.getLinkUrl().endsWith(".png")||
                    themeInfo.getLinkUrl().endsWith(".jpg")||
                    themeInfo.getLinkUrl().endsWith(".jpeg")){
                intent = new Intent(v.getContext(), PhotoViewActivity.class);
                intent.putExtra("url",themeInfo.getLinkUrl());
            }else {
                intent = new Intent(v.getContext(),WebviewActivity.class);
                intent.putExtra("url",themeInfo.getLinkUrl());
            }
        }else if (themeInfo.getType() == 3){
            intent = new Intent(v.getContext(),HomeMallOneActivity.class);
            intent.putExtra("theme",themeInfo.getTheme());
            intent.putExtra("themeName",themeInfo.getName());
        }
        else if (themeInfo.getType() == 4){
            intent = new Intent(v.getContext(),FatherMoviesActivity.class);
            intent.putExtra("back","");
        }
        else if (themeInfo.getType() == 5){
            // A flag of "0", which is also the default when it is absent, counts as logged out. In
            // that case login is started for a result with request code 153, and the method
            // returns without opening the red-envelope screen.
            String isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", Application.getInstance().getCurrentActivity());
            if ("0".equals(isLogin)) {
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class)
                        .putExtra("isPager", "HomeContent"),153);
                return;
            }
            intent = new Intent(v.getContext(),RedEnvelopeActivity.class);
        }
        if (intent != null) {
            v.getContext().startActivity(intent);
        }
    }

    /**
     * The last percent applied, so that cards not being scrolled are snapped to 0 or 1 once, not
     * on every scroll event.
     */
    private float currPercent;

    @Override
    public void onScroll(int currIndex, float percent) {
        // With currIndex 2, card 3 follows the live percent, cards 4 and beyond are collapsed to
        // 0, and cards 0 to 2 are expanded to 1.
        if (pos == currIndex + 1) {
            currPercent = percent;
            animate(percent);
        } else if (pos > currIndex + 1 && currPercent > 0) {
            currPercent = 0;
            animate(0);
        } else if (pos < currIndex + 1 && currPercent < 1) {
            currPercent = 1;
            animate(1);
        }
    }

    private void animate(float percent) {
        // Only exact 0 and 1 set the end states. Above 0.8 the shadow fades, e.g. 0.9 gives alpha
        // 0.1, while a percent in (0, 0.8] leaves the alphas as they were.
        if (percent == 1) {
            itemShadow.setAlpha(0f);
            line.setAlpha(0);
        } else if (percent == 0) {
            itemShadow.setAlpha(0.2f);
            line.setAlpha(0.5f);
        } else if (percent > 0.8f) {
            itemShadow.setAlpha(1 - percent);
            line.setAlpha(0);
        }

        // With minHeight 200, maxHeight 600 and percent 0.5 the height is 400. Changing the params
        // in place does not relayout the view, hence the requestLayout call.
        getLayoutParams().height = (int) (minHeight + (maxHeight - minHeight) * percent);
        requestLayout();
    }

    /**
     * Returns the theme bound by the last setData or setData1 call, or null if neither has run.
     */
    public ThemeInfo getBean() {
        return themeInfo;
    }
}
