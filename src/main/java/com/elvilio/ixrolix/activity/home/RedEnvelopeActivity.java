/*
 * Shows a red-envelope promotion screen. On creation, if inspectNet() passes, it posts to
 * "red/area", reads four image URLs from the JSON reply and loads them with Glide; otherwise it
 * shows a retry panel that runs the same check when tapped. Tapping the envelope posts to
 * "red/send", stores the parsed OpenRedPackageModel in a field and shows it in a bottom popup that
 * dims the window until the popup is dismissed. The save button reuses the QR URL kept by the
 * first request, fetches the image on a worker thread, writes it as a JPEG and asks the media
 * scanner to index it.
 */
package com.elvilio.ixrolix.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.model.OpenRedPackageModel;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.Error;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * These views are found in initView, so every other method assumes initView has already run
     * from onCreate.
     */
    private ImageView headerImage, openImage, footerImage, qrImage, back;
    private TextView title;
    private LinearLayout qrLayout, parent;
    private TextView saveQr;
    private CustomDialog customDialog;
    /**
     * Set only when a red/area reply is parsed. saveOR reads it, so the save button always uses
     * the last QR URL received.
     */
    private String qrStr = "";
    /**
     * Assigned in openRedPackage just before showRedPackage runs. showRedPackage dereferences it
     * with no null check, so it must be set first.
     */
    private OpenRedPackageModel openRedPackageModel = null;
    /**
     * A new popup is created on each showRedPackage call. The red_cancel click dismisses whichever
     * popup was created last.
     */
    PopupWindow mPopupWindow;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        initView();
    }

    private void initView() {
        // Called before any width-based sizing, because initImage, the envelope target and the
        // popup layout all read AppManager.getInstance().getWidth().
        AppManager.getInstance().initWidthHeight(getBaseContext());
        // One dialog instance is shared by both requests. Each shows it before posting and each
        // callback closes it.
        customDialog = new CustomDialog(RedEnvelopeActivity.this, "加载中...");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("红包专区");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        parent = (LinearLayout) findViewById(R.id.content_red_envelope__parent);
        scrollView = (ScrollView) findViewById(R.id.content_red_envelope__scrollview);
        qrLayout = (LinearLayout) findViewById(R.id.content_red_envelope__qr_layout);
        // The gray background stays until a red/area reply arrives, which switches it to red.
        parent.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        // The QR section stays hidden until a parsed reply makes it visible, so the save button
        // cannot be reached before qrStr is set.
        qrLayout.setVisibility(View.GONE);
        headerImage = (ImageView) findViewById(R.id.content_red_envelope__header);
        openImage = (ImageView) findViewById(R.id.content_red_envelope__open);
        footerImage = (ImageView) findViewById(R.id.content_red_envelope__footer);
        qrImage = (ImageView) findViewById(R.id.content_red_envelope__qr);
        saveQr = (TextView) findViewById(R.id.content_red_envelope__save);
        headerImage.setImageResource(R.mipmap.redbag_header);
        footerImage.setImageResource(R.mipmap.redbag_bottom);
        // All clickable views share this activity as their listener, and onClick routes by view
        // id.
        back.setOnClickListener(this);
        saveQr.setOnClickListener(this);
        openImage.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
        // This is the same branch as the no_wifi__layout click: fetch and show the content, or
        // keep the retry panel visible.
        if (inspectNet()) {
            getRedPackage();
            scrollView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * init image 设置图片大小，最大不超过手机宽度，
     *
     * @param imageView 要设置的imageview
     * @param sum       最大高度为 手机宽度*sum;
     */
    private void initImage(ImageView imageView, int sum) {
        // The image is forced to full screen width, its height wraps, and its height is capped at
        // width * sum. For a 1080 px wide screen and sum 10, the cap is 10800 px.
        int width = AppManager.getInstance().getWidth();  //获取屏幕大小
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(width * sum);
    }

    /**
     * Get red package
     * 获取红包图片
     */
    private void getRedPackage() {
        // The dialog opens here, and onError, onResponse and onOtherError each dismiss it.
        customDialog.show();
        RequestNull requestNull = new RequestNull();
        // The callback is typed String, so the body is parsed by hand with JSONObject instead of
        // being mapped to a model.
        OkHttpClientManager.postAsyn("red/area", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Error info) {
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        showShortToast(info.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                // getString throws JSONException when a key is missing, and the
                                // catch then skips all UI updates below. Keys are read in order,
                                // so if only redBagImage is missing, qrStr is already updated but
                                // no image loads.
                                String headStr = responseObj.getString("headImage");
                                String footerStr = responseObj.getString("bottomImage");
                                qrStr = responseObj.getString("QRImage");
                                String redBagStr = responseObj.getString("redBagImage");
                                parent.setBackgroundColor(getResources().getColor(R.color.red_E13333));
                                Glide.with(getBaseContext()).load(headStr).
                                        placeholder(R.mipmap.image_loading).
                                        error(R.mipmap.image_loading).
                                        into(headerImage);
                                qrLayout.setVisibility(View.VISIBLE);
                                Glide.with(getBaseContext()).load(qrStr).
                                        placeholder(R.mipmap.image_loading).
                                        error(R.mipmap.image_loading).
                                        into(qrImage);
                                // The envelope is loaded as a Bitmap into a SimpleTarget rather
                                // than into the ImageView directly, so its layout params can be
                                // set when the bitmap arrives.
                                Glide.with(getBaseContext()).load(redBagStr).
                                        asBitmap().
                                        placeholder(R.mipmap.image_loading).
                                        error(R.mipmap.image_loading).
                                        into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                // On a 1080 px screen the button is 464 px wide
                                                // (0.43 * 1080 truncated). Its left margin is (1080
                                                // - 464) / 2 = 308 px, which centres it, and its top
                                                // margin is 486 px.
                                                layoutParams.width = (int) (AppManager.getInstance().getWidth() * 0.43);
                                                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                                int marginLeft = (AppManager.getInstance().getWidth() - layoutParams.width) / 2;
                                                layoutParams.setMargins(marginLeft, (int) (AppManager.getInstance().getWidth() * 0.45), 0, 0);
                                                openImage.setLayoutParams(layoutParams);
                                                openImage.setMaxWidth(layoutParams.width);
                                                openImage.setMaxHeight(layoutParams.width * 2);
                                                openImage.setImageBitmap(bitmap);

                                            }
                                        });
                                Glide.with(getBaseContext()).load(footerStr).
                                        placeholder(R.mipmap.image_loading).
                                        error(R.mipmap.image_loading).
                                        into(footerImage);
                                // Sizing runs right after the loads are queued. The header may
                                // grow to ten screen widths tall and the footer to four.
                                initImage(headerImage, 10);
                                initImage(footerImage, 4);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // This sits outside the null check and the try, so the dialog also closes
                        // on a null body or a parse failure.
                        customDialog.dismiss();
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                },
                requestNull);
    }

    /**
     * open red package
     * 开启红包
     */
    private void openRedPackage() {
        customDialog.show();
        RequestNull requestNull = new RequestNull();
        // Passing OpenRedPackageModel.class makes the manager hand onResponse a parsed model
        // instead of a raw string.
        OkHttpClientManager.postAsyn("red/send",
                new OkHttpClientManager.ResultCallback<OpenRedPackageModel>() {
                    @Override
                    public void onError(Request request, Error info) {
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        showShortToast(info.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(OpenRedPackageModel response) {
                        // The dialog closes before the popup opens. A null model only closes the
                        // dialog and shows nothing.
                        customDialog.dismiss();
                        if (response != null) {
                            openRedPackageModel = response;
                            showRedPackage();
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                },
                requestNull,
                OpenRedPackageModel.class);
    }

    /**
     * save qr bitmap
     * 保存二维码
     */
    private void saveOR() {
        // Glide's get() blocks until the download finishes, so it runs on a new thread rather than
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The application context is used here, and Target.SIZE_ORIGINAL requests the
                    // image at full source size instead of a view size.
                    bitmap = Glide
                            .with(Application.getInstance().getApplicationContext())
                            .load(qrStr)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // bitmap stays null if the wait was interrupted or the load failed. In that case
                // nothing is written and no toast appears.
                if (bitmap != null) {
                    saveImageToGallery(bitmap);
                }
            }
        }).start();
    }

    private void saveImageToGallery(Bitmap bitmap) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "rehomes";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current epoch milliseconds form the name, so successive saves create new files
        // instead of overwriting earlier ones.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG quality is 60 out of 100. isSuccess only reflects compress and decides the
            // toast text below.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // This broadcast asks the media scanner to index the new file so it shows up in the
            // gallery.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // This runs on the worker thread started in saveOR, so the toast is shown on the UI
            // thread and the worker ends.
            final String message = isSuccess ? "保存二维码成功" : "保存二维码失败";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(message);
                }
            });
        } catch (IOException e) {
            // If the file cannot be opened or written, only a stack trace is printed and the user
            // gets no toast.
            e.printStackTrace();
        }
    }

    /**
     * show red package
     * 显示红包信息
     */
    private void showRedPackage() {
        // The decor view spans the whole window, so Gravity.BOTTOM places the popup at the bottom
        // of the screen.
        View parent = getWindow().getDecorView();//要显示在的那个layout
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.popupwindows_red_package_, null);
        view.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in));
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWidth(AppManager.getInstance().getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With focus off and outside touches ignored, tapping around the popup does not close it.
        // The red_cancel button below is what dismisses it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setContentView(view);
        // lp is kept final so the dismiss listener can restore alpha to 1 on the same attributes
        // object that dimmed the window to 0.6.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
      /*设置透明度，然后设置属性 1.0完全不透明 0.0f 完全透明*/
        lp.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.red_text_layout);
        final ImageView redPackage = (ImageView) view.findViewById(R.id.red_image);
        TextView redPrice = (TextView) view.findViewById(R.id.red_price);
        TextView redDes = (TextView) view.findViewById(R.id.red_des);
        // The returned image falls back to redbag_one while loading and on error. The bitmap
        // target sizes it when it arrives.
        Glide.with(getBaseContext()).
                load(openRedPackageModel.getReturnImage()).
                asBitmap().
                placeholder(R.mipmap.redbag_one).
                error(R.mipmap.redbag_one).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // On a 1080 px screen this gives 756 px (70%) with a 162 px left margin,
                        // which centres the image horizontally.
                        layoutParams.width = (int) (AppManager.getInstance().getWidth() * 0.7);
                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        int marginLeft = (AppManager.getInstance().getWidth() - layoutParams.width) / 2;
                        layoutParams.setMargins(marginLeft, 0, 0, 0);
                        redPackage.setLayoutParams(layoutParams);
                        redPackage.setMaxWidth(layoutParams.width);
                        redPackage.setMaxHeight(layoutParams.width * 2);
                        redPackage.setImageBitmap(bitmap);
                    }
                });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text block uses the same 756 px width as the image. Its left margin is 162 px (15%)
        // and its top margin is 302 px (28% of 1080, truncated), so it overlays the image.
        layoutParams.width = (int) (AppManager.getInstance().getWidth() * 0.7);
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins((int) (AppManager.getInstance().getWidth() * 0.15),
                (int) (AppManager.getInstance().getWidth() * 0.28), 0, 0);
        layout.setLayoutParams(layoutParams);
        // Only status 1 fills the price, formatted by save2Decimal, and pushes the description
        // down by 0.2 * width, which is 216 px on a 1080 px screen. Any other status leaves
        // redPrice as the layout sets it.
        if (openRedPackageModel.getStatus() == 1) {
            redPrice.setText("¥" + ChangeUtils.save2Decimal(openRedPackageModel.getRedBagPrice()));
            LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
            mLayoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
            mLayoutParams.setMargins(0,(int) (AppManager.getInstance().getWidth()* 0.2),0,0);
            redDes.setLayoutParams(mLayoutParams);
        }
        redDes.setText(openRedPackageModel.getDesc());
        ImageView cancel = (ImageView) view.findViewById(R.id.red_cancel);
        // The cancel view lives inside the popup, yet it shares this listener, so onClick's
        // red_cancel case handles it.
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cases are view ids from both the main layout and the popup. An id not listed falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_red_envelope__open:
                // The network is checked again on every tap, so each tap with a connection sends a
                // new red/send request.
                if (inspectNet()) {
                    openRedPackage();
                } else {
                    showTopToast();
                }
                break;
            case R.id.content_red_envelope__save:
                // No network check here. The save depends on qrStr having been filled by an
                // earlier successful red/area reply.
                saveOR();
                break;
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getRedPackage();
                    scrollView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.red_cancel:
                // This click can only come from a popup that is showing, so mPopupWindow has
                // already been assigned by showRedPackage.
                mPopupWindow.dismiss();
                break;
        }
    }
}
