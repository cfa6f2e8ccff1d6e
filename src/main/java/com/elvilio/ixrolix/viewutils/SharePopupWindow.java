/*
 * Runs a share sheet inside a RelativeLayout the caller supplies and sends a web page link to a
 * WeChat chat or to Moments through the WeChat SDK. showPopupWindow snapshots the activity's
 * layout, blurs a shrunken copy with RenderScript, tints it and uses it as the backdrop before
 * animating the sheet up; gonePopupWindow hides it again. The two buttons call share with a scene
 * constant, then hide the sheet. isShow is the shared state: set on show, cleared on hide, and
 * read by the key listener to consume back presses.
 */
package com.elvilio.ixrolix.viewutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.UtilAnim;
import com.ixrolix.dto.common.share.ShareInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class SharePopupWindow {
    private Activity activity;
    private RelativeLayout rootView;
    private ViewGroup linearLayout;
    private ShareInfo shareInfo;
    private ImageView bgImage;
    /**
     * True between showPopupWindow and gonePopupWindow; while it is set the key listener consumes
     * keys.
     */
    private boolean isShow;
    private final int animDuration = 250;
    /**
     * Translucent ARGB colour used as the flat fallback background and as the tint painted over
     * the blur; its alpha 0x55 is 85 of 255.
     */
    private int bgColor = 0x55cccccc;
    /**
     * 25 is the largest radius blurBitmap lets through.
     */
    private float blurNum = 25f;
    /**
     * Each side of the snapshot is scaled to 30% before blurring, e.g. 1080x1920 becomes 324x576,
     * which cuts the work and widens the blur once stretched back on screen.
     */
    private static final float BITMAP_SCALE = 0.3f;
    /**
     * Static, so every constructor call replaces the API object that all instances use when
     * sharing.
     */
    private static IWXAPI msgApi;

    /**
     * activity  当前页面的activity
     * msgApi    微信api接口
     * shareInfo 分享的一些信息
     * view      分享的显示的视图
     */
    public SharePopupWindow(Activity activity, IWXAPI msgApi, ShareInfo shareInfo, RelativeLayout view) {
        this.activity = activity;
        this.msgApi = msgApi;
        this.shareInfo = shareInfo;
        this.rootView = view;
        initLayout();
    }

    /**
     * Looks up the sheet, backdrop and both buttons inside rootView once; if an id is missing,
     * findViewById gives null and the setOnClickListener call on it throws.
     */
    public void initLayout() {
        linearLayout = (ViewGroup) rootView.findViewById(R.id.ll_popup);
        bgImage = (ImageView) rootView.findViewById(R.id.ll_popup__bg_image);
        View friends = rootView.findViewById(R.id.popupwindows_friend);
        View monents = rootView.findViewById(R.id.popupwindows_moment);
        // A click that lands on the root view itself, outside its clickable children, hides the
        // sheet.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gonePopupWindow();
            }
        });
        friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // share may still be loading its thumbnail when the sheet hides; sending then
                // finishes in the Glide callback.
                share(SendMessageToWX.Req.WXSceneSession);
                gonePopupWindow();
            }
        });
        monents.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneTimeline);
                gonePopupWindow();
            }
        });
        // Both key-down and key-up reach this listener. It returns true, consuming the key, when
        // back hides the sheet, or while isShow is still true after handling.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isShow) {
                        gonePopupWindow();
                        return true;
                    }
                }
                return isShow;
            }
        });
    }

    // 显示弹出框
    public void showPopupWindow() {
        // Any exception is only printed, so the caller cannot tell whether the sheet appeared.
        try {
            Bitmap bitmap = getDrawing();
            if (bitmap != null) {
                // The snapshot must be set first, because blurImageView reads it back from
                // bgImage's drawable.
                bgImage.setImageBitmap(bitmap);
                blurImageView(blurNum, bgColor);
            } else {
                bgImage.setBackgroundColor(bgColor);
            }
            rootView.setVisibility(View.VISIBLE);
            isShow = true;
            UtilAnim.showToUp(linearLayout, bgImage);
            // Focus is requested only after the view is made visible, since a gone view cannot
            // take focus; without focus the key listener would not see back presses.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.requestFocusFromTouch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the visible frame's top (status bar) to the content top minus that value, so the result
     * equals the content view's top; e.g. 72 and 168 give 96 for the title bar and 168 in total.
     * Returns 0 if a lookup throws.
     */
    private int getOtherHeight() {
        int otherHeight = 0;
        try {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int contentViewTop = activity.getWindow().findViewById(android.R.id.content).getTop();
            int titleBarHeight = contentViewTop - statusBarHeight;
            otherHeight = statusBarHeight + titleBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherHeight;
    }


    private Bitmap getDrawing() {
        Bitmap bitmap = null;
        try {
            // Takes the first child of the activity's content view, its own layout root; if there
            // is none, the null child throws and the method returns null, which selects the
            // flat-colour backdrop.
            View decorview = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            decorview.setDrawingCacheEnabled(true);
            Bitmap viewCache = decorview.getDrawingCache();
            bitmap = Bitmap.createBitmap(viewCache);
            decorview.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Blurs whatever bgImage currently shows and tints the result; when blurBitmap returns null
     * the image is cleared and only the flat colour shows. Below API 17 blurBitmap hands its input
     * back unblurred, so that case is tinted but not blurred.
     */
    private void blurImageView(float radius, int coverColor) {
        Bitmap bitmap = blurBitmap(activity, drawableToBitmap(bgImage.getDrawable()), radius);
        if (bitmap != null) {
            Drawable drawable = coverColor(bitmap, coverColor);
            bgImage.setImageDrawable(drawable);
        } else {
            bgImage.setImageBitmap(null);
            bgImage.setBackgroundColor(coverColor);
        }
    }

    /**
     * Paints the colour over the whole bitmap in place (zero corner radius makes drawRoundRect a
     * plain rectangle) and wraps it with the activity's resources; a Canvas needs a mutable
     * bitmap.
     */
    private Drawable coverColor(Bitmap bitmap, int coverColor) {
        Paint paint = new Paint();
        paint.setColor(coverColor);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(rect, 0, 0, paint);
        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        return drawable;
    }

    /**
     * A BitmapDrawable holding a bitmap returns that bitmap itself; any other drawable is drawn
     * into a new ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap=null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable=(BitmapDrawable)drawable;
            if(bitmapDrawable.getBitmap()!=null) {
                bitmap=((BitmapDrawable) drawable).getBitmap();
                return bitmap;
            }
        }
    // Drawables with no intrinsic size, such as a plain colour, get 1x1; blurBitmap scales that to
    // 0x0 and returns null, so the backdrop falls back to the flat colour.
    if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    } else {
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
}


    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        Bitmap outputBitmap = null;
        // Radius is clamped to 0..25; 25 is ScriptIntrinsicBlur's upper limit.
        if (blurRadius < 0) blurRadius = 0;
        if (blurRadius > 25) blurRadius = 25;
        // ScriptIntrinsicBlur exists from API 17; older devices get the input back unblurred.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Class.forName("android.renderscript.ScriptIntrinsicBlur");
                int width = Math.round(image.getWidth() * BITMAP_SCALE);
                int height = Math.round(image.getHeight() * BITMAP_SCALE);
                // E.g. a 5x6 input scales to 2x2 and is blurred, while 1x1 scales to 0x0 and
                // returns null here without recycling the input.
                if (width < 2 || height < 2) return null;
                Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
                outputBitmap = Bitmap.createBitmap(inputBitmap);
                RenderScript rs = RenderScript.create(context);
                ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
                Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
                theIntrinsic.setRadius(blurRadius);
                theIntrinsic.setInput(tmpIn);
                theIntrinsic.forEach(tmpOut);
                // The input is recycled on this path, so callers must not draw the bitmap they
                // passed in afterwards.
                image.recycle();
                // The blurred pixels live in tmpOut until copied back; the allocations, script and
                // context are then destroyed to free their native memory.
                tmpOut.copyTo(outputBitmap);
                tmpIn.destroy();
                tmpOut.destroy();
                theIntrinsic.destroy();
                rs.destroy();
            } catch (Exception e) {
                Log.e("ee", "Android版本过低");
                // Any failure in this block, not only a missing class, yields null, which
                // blurImageView treats as no blur.
                outputBitmap = null;
            }
        } else {
            outputBitmap = image;
        }
        return outputBitmap;
    }

    /**
     * 获取弹出框视图
     *
     * @return 弹出框视图
     */
    public ViewGroup getLayout() {
        return linearLayout;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Clearing isShow stops the key listener from consuming keys.
     */
    private void gonePopupWindow() {
        UtilAnim.hideToDown(linearLayout, bgImage);
        rootView.setVisibility(View.GONE);
        isShow = false;
    }

    /*
     *@param 0分享给好友
     *@param 1分享到朋友圈
     */
    private void share(final int flag) {
        // Callers pass the SDK's WXSceneSession or WXSceneTimeline constant as flag, which becomes
        // each request's scene; the app is registered again on every share.
        msgApi.registerApp("YOUR_WEIXIN_APP_ID");

// 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();

        // With a remote thumbnail, sending waits for Glide's asynchronous load. If the load fails,
        // the loading placeholder is sent as the thumbnail.
        if (shareInfo.getImageUrl() != null && !"".equals(shareInfo.getImageUrl())) {
            Glide.with(activity)
                    .load(shareInfo.getImageUrl())
                    .asBitmap()
                    .placeholder(R.mipmap.image_loading)
                    .into(new SimpleTarget<Bitmap>(200, 200) {
                        @Override
                        public void onResourceReady(Bitmap thumb, GlideAnimation glideAnimation) {
                            // Draws the thumb at the top-left of a white 200x200 canvas, so
                            // transparent pixels turn white and a smaller thumb leaves white
                            // margins on the right and bottom.
                            Bitmap bmpTemp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bmpTemp);
                            canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                            Paint paint = new Paint();
                            canvas.drawBitmap(thumb, 0, 0, paint);

                            msg.setThumbImage(bmpTemp);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the transaction id, so
                            // two sends in the same millisecond share one.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = flag;
                            msgApi.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_loading));
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = flag;
                            msgApi.sendReq(req);
                        }
                    });
        } else {
            // With a null or empty image url the bundled placeholder is used and the request is
            // sent at once, with no asynchronous load.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_loading);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            msgApi.sendReq(req);
        }
    }
}
