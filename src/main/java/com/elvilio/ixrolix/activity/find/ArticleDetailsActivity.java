/*
 * Shows one discover article in a WebView with its like, comment and read counts, and lets the
 * user like or unlike it, open its comments and share it to WeChat. onCreate takes the
 * SelectionInfo and list position from the launching Intent. initView fills the toolbar, WebView
 * and counters from that SelectionInfo, and a read-count post then refreshes the read counter when
 * the network check passes. isPraise flips hasPraised on that same SelectionInfo and keeps
 * collectStatus and collNum in step with it. Both the toolbar back button and the back key return
 * these values with result code 25, so the caller can update the row at position.
 */
package com.elvilio.ixrolix.activity.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.Error;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.discover.SelectionInfo;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class ArticleDetailsActivity extends AbstractActivity implements View.OnClickListener {

    private TextView title, share, collectNum, commentNum, readNum;
    private ImageView back, collectImage;
    public IWXAPI msgApi;
    private CustomDialog customDialog;
    private ShareInfo shareInfo;
    private RelativeLayout parent;
    private LinearLayout collectLayout, commentLayout, readLayout;
    private WebView webView;
   private ProgressBar progressBar;
  private SelectionInfo selectionInfo;
    private String id;
    /**
     * collectStatus mirrors hasPraised (1 liked, 0 not) and collNum holds the latest like count;
     * both leave this screen only through the result Intent.
     */
    private int collectStatus, collNum;
    /**
     * Set to true after each successful like toggle in isPraise.
     */
    private boolean isUpdate = false;
    /**
     * Holds the "flag" preference stored under "ixrolix"; the collect handler treats "0", which is
     * also the default when the key is absent, as not logged in.
     */
    private String isLogin;
    /**
     * List index passed in by the caller, -1 when absent, and echoed back unchanged in the result
     * Intent.
     */
    private int position = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Read once here and re-read only after a successful login result in onActivityResult.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getBaseContext());
        customDialog = new CustomDialog(this, "加载中...");
        position = getIntent().getIntExtra("position", -1);
        // The launching Intent must carry a SelectionInfo under "selectionInfo", since getShare is
        // called on it directly; its share data is kept for share1.
        selectionInfo = (SelectionInfo) getIntent().getSerializableExtra("selectionInfo");
       shareInfo = selectionInfo.getShare();
        // initView must run before addReadNum, because addReadNum posts the id that initView sets
        // and its response writes into readNum.
        initView();
        // When offline, the read is not counted and the counters keep the values taken from the
        // Intent.
        if (inspectNet()) {
            addReadNum();
        } else {
            showTopToast();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("详情");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        share = (TextView) findViewById(R.id.base_toolbar__right_text);
        share.setVisibility(View.VISIBLE);
        share.setText("分享");
        parent = (RelativeLayout) findViewById(R.id.content_article_details__layout);
        collectLayout = (LinearLayout) findViewById(R.id.content_article_details__collect_layout);
        commentLayout = (LinearLayout) findViewById(R.id.content_article_details__comment_layout);
        readLayout = (LinearLayout) findViewById(R.id.content_article_details__read_layout);
        collectImage = (ImageView) findViewById(R.id.content_article_details__collect);
        collectNum = (TextView) findViewById(R.id.content_article_details__collect_num);
        commentNum = (TextView) findViewById(R.id.content_article_details__comment_num);
        readNum = (TextView) findViewById(R.id.content_article_details__read_num);
        progressBar = (ProgressBar) findViewById(R.id.content_article_details__progress_bar);
        webView = (WebView) findViewById(R.id.content_article_details__webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
       webView.loadUrl(selectionInfo.getDetailUrl());
        // The client only logs each URL and otherwise keeps the default WebViewClient handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.v("xxxxxx","url:"+url);
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar becomes GONE. It is re-shown when a later load in this WebView
                // reports progress below 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Checking visibility first avoids resetting the bar on every progress step;
                    // for example, 30 then 60 sets progress twice but visibility at most once.
                    if (View.VISIBLE != progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Example: a love count of 12 and hasPraised 1 give collNum 12, the text "12",
        // collectStatus 1 and the selected icon; any hasPraised other than 1 counts as not liked.
        if (selectionInfo != null) {
            // The article id as a string, for example 42 becomes "42"; addReadNum sends it.
            id = selectionInfo.getId() + "";
            collNum = selectionInfo.getLoveCount();
            collectNum.setText(selectionInfo.getLoveCount() + "");
            commentNum.setText(selectionInfo.getCommentCount() + "");
            readNum.setText(selectionInfo.getReadCount() + "");
            if (selectionInfo.getHasPraised()==1) {
                collectStatus = 1;
                collectImage.setImageResource(R.mipmap.collect_new_select);
            } else {
                collectStatus = 0;
                collectImage.setImageResource(R.mipmap.collect_new_default);
            }
        }
        // The activity handles all five listeners in onClick; the read layout has no case there,
        // so tapping it does nothing.
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
    }

    /**
     * 增加阅读数
     */
    private void addReadNum() {
        // Posts the article id with read type "1" to "reading/add"; the returned count replaces
        // the read counter, which is later returned as "readNum".
        RequestId requestId = new RequestId();
        requestId.setId(id);
        requestId.setReadType("1");
        OkHttpClientManager.postAsyn("reading/add", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, Error info) {
                // Server errors are shown as a toast, while other failures are only logged; in
                // both cases the counter keeps its value.
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                readNum.setText(response.getCount() + "");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ShopCartNum.class);
    }

    /**
     * 点赞或者取消点赞
     *
     * @param itemId   文章id
     * @param itemType 类型
     * @param op       (add 赞操作，remove 取消赞)
     */
    private void isPraise(String itemId, int itemType, String op) {
        // The loading dialog stays up until one of the three callbacks dismisses it.
        customDialog.show();
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(itemId);
        praiseRequest.setItemType(itemType);
        praiseRequest.setOp(op);
        // ShopCartNum is used as the response type here; only its count is read.
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(ShopCartNum response) {
                customDialog.dismiss();
                isUpdate = true;
                // The liked state flips locally from its value before the request, not from the
                // response, while the count comes from the server. For example, hasPraised 1 and
                // op "remove" succeed, giving hasPraised 0 and the default icon; a returned count
                // of 11 then sets collNum, loveCount and the text to 11.
                if (selectionInfo.getHasPraised()==1) {
                    collectStatus = 0;
                    selectionInfo.setHasPraised(0);
                    collectImage.setImageResource(R.mipmap.collect_new_default);
                } else {
                    collectStatus = 1;
                    selectionInfo.setHasPraised(1);
                    collectImage.setImageResource(R.mipmap.collect_new_select);
                }
                collNum = response.getCount();
                selectionInfo.setLoveCount(response.getCount());
                collectNum.setText(response.getCount() + "");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, praiseRequest, ShopCartNum.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 with request 153, the login started from the collect layout, is
        // handled; a result for the comment screen (request 40) passes through without action.
        if (resultCode == 25) {
            switch (requestCode) {
                case 153:// 登录
                    boolean flag = data.getBooleanExtra("isSuccess", false);
                    if (flag) {
                        // Re-reading the preference lets the next tap on the collect layout send
                        // the like directly instead of opening login again.
                        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getBaseContext());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                customDialog.dismiss();
                // The result carries status as an int, collectNum as a String, readNum as the
                // shown text and position; onKeyDown builds the same Intent, so the two must
                // change together.
                setResult(25, new Intent().putExtra("status", collectStatus).putExtra("collectNum", collNum + "").putExtra("readNum", readNum.getText().toString()).putExtra("position", position));
                finish();
                break;
            case R.id.base_toolbar__right_text:
                // PopupWindows shows itself from its constructor, inflating with the application
                // context and anchoring to the parent layout.
                new PopupWindows(Application.getInstance().getApplicationContext(), parent);
                break;
            case R.id.content_article_details__comment_layout:
                // Opens comments with the article id as a string under "id" and request code 40.
                startActivityForResult(new Intent(this, ArticleCommentActivity.class).putExtra("id", selectionInfo.getId()+""), 40);
                break;
            case R.id.content_article_details__collect_layout:
                // When not logged in, LoginActivity opens with request 153 and no like is sent;
                // the user taps again after logging in.
                if ("0".equals(isLogin)) {
                    intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("isPager", "CommunityContent");
                    startActivityForResult(intent, 153);
                } else {
                    if (inspectNet()) {
                        String op;
                        // op follows the current state: hasPraised 1 gives "remove", anything else
                        // gives "add"; item type 5 is passed through as is.
                        if (selectionInfo.getHasPraised()==1) {
                            op = "remove";
                        } else {
                            op = "add";
                        }
                        isPraise(selectionInfo.getId()+"", 5, op);
                    } else {
                        showTopToast();
                    }
                }
                break;
        }
    }

    /**
     * 分享朋友或朋友圈
     *
     * @param flag 分享场景
     */
    private void share1(final int flag) {
        msgApi.registerApp("WECHAT_APP_ID");
        // Sets the static LoginActivity.wxLogin field to 3 before any request is built.
        LoginActivity.wxLogin = 3;
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();
        // A null or empty image URL skips Glide and uses the bundled article_logo as the
        // thumbnail.
        if (shareInfo.getImageUrl() != null && !"".equals(shareInfo.getImageUrl())) {
            // Glide loads the image asynchronously at 200x200, so the WeChat request is sent from
            // whichever callback runs, either with the loaded thumbnail or with the logo on
            // failure.
            Glide.with(getBaseContext()).load(shareInfo.getImageUrl()).asBitmap().placeholder(R.mipmap.image_loading).into(new SimpleTarget<Bitmap>(200, 200) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // The image is drawn at the top-left of a white 200x200 ARGB canvas, so
                    // transparent areas turn white and a smaller image leaves white margins on the
                    // right and bottom.
                    Bitmap thumb = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    Canvas cs = new Canvas(thumb);
                    cs.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                    Paint paint = new Paint();
                    cs.drawBitmap(resource, 0, 0, paint);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is the current time in milliseconds, as a string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // flag is the scene chosen in the popup: session for the friends button,
                    // timeline for the moments button.
                    req.scene = flag;
                    msgApi.sendReq(req);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.article_logo));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = flag;
                    msgApi.sendReq(req);
                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.article_logo);
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            msgApi.sendReq(req);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键的code值为4
            // The activity finishes right after goBack, so the back key closes the screen rather
            // than stepping back through the WebView history.
            webView.goBack();// 返回键操作
            // The same result Intent as the toolbar back button, so the caller sees the like state
            // whichever way the user leaves.
            setResult(25, new Intent().putExtra("status", collectStatus).putExtra("collectNum", collNum + "").putExtra("readNum", readNum.getText().toString()).putExtra("position", position));
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // A blank page is loaded and the history cleared, then the view is detached from its
            // parent before destroy; the field is then nulled.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Bottom sheet with friend and moments share buttons; its constructor builds the view, dims
     * the window and shows it at once.
     */
    class PopupWindows extends PopupWindow {
        public PopupWindows(final Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));

            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable lets a tap outside the sheet
            // dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);

            setAnimationStyle(R.style.mypopwindow_anim_style);
            // Dims the current activity's window to alpha 0.5 while the sheet is open; the dismiss
            // listener sets the same LayoutParams back to 1.
            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow()
                    .getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });
            monents.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each button shares first and then dismisses, and the dismiss restores the
                    // window alpha.
                    share1(SendMessageToWX.Req.WXSceneTimeline);
                    dismiss();

                }
            });
            friends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share1(SendMessageToWX.Req.WXSceneSession);
                    dismiss();
                }
            });

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired with resume and pause under the same page name, so each
        // visit is recorded as one page view.
        MobclickAgent.onPageStart("ArticleDetailsActivity");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleDetailsActivity");
        MobclickAgent.onPause(this);
    }
}
