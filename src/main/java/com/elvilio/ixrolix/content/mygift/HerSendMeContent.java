/*
 * Shows a paged list of gifts the user has received, fetched from the "user/gift/receive"
 * endpoint, with praise toggling, navigation to profile, video and gift detail screens, and
 * sharing to WeChat. Pages are requested with an opaque pagable token. An empty token means the
 * first page, which rebuilds the adapter, and any other token appends to it.
 * presentDetailReponseLists collects every loaded row, and the click handlers, praise callbacks
 * and resetDate all index into it. The adapter asks for more rows through onLoadMoreRequested.
 * When there is no network, the view shows a no-network layout if nothing is loaded yet and a
 * toast otherwise.
 */
package com.elvilio.ixrolix.content.mygift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyGiftInfoActivity;
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyGiftAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.present.PresentDetailReponse;
import com.ixrolix.dto.response.user.UserGiftResponse;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own load-more listener, row child click listener and click listener for the
 * no-network layout. The adapter listeners are attached only after a non-empty page arrives, so
 * row clicks and load-more reach this class only once data exists.
 */
public class HerSendMeContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    /**
     * Created anew on each non-empty first-page response and reused for later pages. It stays null
     * until the first non-empty page, and onOtherError checks it for null before ending load-more.
     */
    private MyGiftAdapter adapter;

    /**
     * Items of the latest response only. It is replaced on every reply and, for a first page,
     * handed to the new adapter as its data.
     */
    private List<PresentDetailReponse> presentDetailReponseList;
    /**
     * Every row loaded so far. It is cleared only when a non-empty first page arrives, and the
     * indices from row clicks and from resetDate are applied to it.
     */
    private List<PresentDetailReponse> presentDetailReponseLists;
    /**
     * Taken from the response's hasMore value, where 1 means true. onLoadMoreRequested reads it to
     * choose between fetching and ending load-more.
     */
    private boolean hasMore = false;
    /**
     * Token for the next page, with empty meaning the first page. It is emptied when a later page
     * reports no more, so a following getGift(pagable) starts again from page one.
     */
    private String pagable = "";
    /**
     * Pause in milliseconds before a load-more fetch. With 1000, the next page is requested one
     * second after the adapter asks.
     */
    private int delayMillis = 1000;
    private RecyclerView listView;
    /**
     * Footer added when load-more fails for lack of network. It is inflated against the list's
     * parent without attaching, so it can be handed to the adapter later.
     */
    private View notLoadingView;
    /**
     * Empty-state layout. It is hidden at start and shown when a reply has no items while nothing
     * is loaded yet.
     */
    private LinearLayout noStatusLayout;
    private TextView nodata;
    private ImageView nodataImage;
    /**
     * This is the row of the last child click. The praise request takes it when it is sent.
     */
    private int position;

    /**
     * View whose window hosts the share popup, which is shown at the bottom.
     */
    private RelativeLayout parent;
    /**
     * Loading dialog built with the activity that is current when this view is constructed.
     * getGift shows it, and each of that request's three callbacks dismisses it.
     */
    private CustomDialog customDialog;

    /**
     * Share data of the row whose share button was clicked last. The popup's share method reads it
     * when a target is tapped.
     */
    private ShareInfo shareInfo;
    /**
     * WeChat API handle created during field initialization, before the constructor body registers
     * the app. Every share request from the popup goes through it.
     */
    public IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
    private View view;

    public HerSendMeContent(Context context) {
        this(context, null);
    }

    public HerSendMeContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Inflating with this view as root attaches the layout here, so the findViewById calls in
        // initView search the inflated tree.
        view = inflate(context, R.layout.my_wish_pager, this);
        customDialog = new CustomDialog(Application.getInstance().getCurrentActivity(), "加载中...");
        initView();
    }

    /**
     * Binds the views, sets the empty-state text and image, and gives the list a vertical layout
     * manager. It leaves pagable empty and the inherited isOne flag false, so the first isNetWork
     * call with network fetches page one.
     */
    private void initView() {
        parent = (RelativeLayout) findViewById(R.id.my_wish_pager__parent);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        nodata = (TextView) findViewById(R.id.not_data_loading__text);
        nodata.setText("您还未收到过他人的礼物");
        nodataImage = (ImageView) findViewById(R.id.not_data_loading__imageview);
        nodataImage.setImageResource(R.mipmap.no_text_status);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        listView = (RecyclerView) findViewById(R.id.my_wish_pager__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        //没有更多
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        // Starts empty so the size checks in isNetWork and onClick see no data before the first
        // response.
        presentDetailReponseLists = new ArrayList<>();
        pagable = "";
        noWifiLayout.setOnClickListener(this);
        noStatusLayout.setVisibility(View.GONE);
        isOne = false;
    }

    /**
     * Public entry that starts loading. isOne makes the first fetch happen once, however often
     * this runs with network. Without network, the no-network layout replaces the list only when
     * no rows are loaded. With rows present, a toast is shown instead and the list stays visible.
     */
    public void isNetWork() {
        if (inspectNet()) {
            if (!isOne) {
                getGift(pagable);
                isOne = true;
            }
            noWifiLayout.setVisibility(View.GONE);
        } else {
            if (presentDetailReponseLists.size() <= 0) {
                listView.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            } else {
                showTopToast();
            }
        }
    }

    /**
     * Applies a change reported for one row. An isDelete of "true" removes the row through the
     * adapter. Otherwise type 1 marks the row praised and any other type unpraised, num is parsed
     * as the new praise count, and itemType becomes the status. For example, resetDate(1, 3, "12",
     * "false", 2) marks row 3 praised with 12 praises and status 2. num must be a decimal long, or
     * parseLong throws NumberFormatException.
     */
    public void resetDate(int type, int position, String num, String isDelete, int itemType) {
        if ("true".equals(isDelete)) {
            adapter.remove(position);
        } else {
            if (type == 1) {
                presentDetailReponseLists.get(position).setHasPraised(1);
            } else {
                presentDetailReponseLists.get(position).setHasPraised(0);
            }
            presentDetailReponseLists.get(position).setPraises(Long.parseLong(num));
            presentDetailReponseLists.get(position).setStatus(itemType);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Posts one page request, where pagables is the token to send and "" asks for the first page.
     * The reply decides between rebuilding the adapter and appending, and it updates hasMore and
     * pagable for the next call.
     */
    private void getGift(final String pagables) {
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/gift/receive",
                new OkHttpClientManager.ResultCallback<UserGiftResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(UserGiftResponse response) {
                        customDialog.dismiss();
                        presentDetailReponseList = response.getItems();
                        // For a non-empty page, a first page replaces the collected rows and
                        // installs a fresh adapter with load-more enabled. A later page appends to
                        // both the collected list and the adapter.
                        if (presentDetailReponseList.size() > 0) {
                            if ("".equals(pagables)) {
                                presentDetailReponseLists.clear();
                                presentDetailReponseLists.addAll(presentDetailReponseList);
                                adapter = new MyGiftAdapter(presentDetailReponseList, false);
                                //动画显示
                                adapter.openLoadAnimation();
                                listView.setAdapter(adapter);
                                //数据显示完毕后的处理
                                adapter.openLoadMore(presentDetailReponseList.size(), true);
                                if (response.getHasMore() == 1) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                // On a first page the token is stored whatever hasMore says. The
                                // later-page branch below instead empties it when nothing more
                                // remains.
                                pagable = response.getPagable();
                            } else {
                                presentDetailReponseLists.addAll(presentDetailReponseList);
                                // A hasMore of 1 keeps the returned token. Otherwise the token is
                                // cleared and hasMore becomes false, so the next
                                // onLoadMoreRequested ends load-more instead of fetching.
                                if (response.getHasMore() == 1) {
                                    hasMore = true;
                                    pagable = response.getPagable();
                                    adapter.notifyDataChangedAfterLoadMore(presentDetailReponseList, true);
                                } else {
                                    adapter.notifyDataChangedAfterLoadMore(presentDetailReponseList, true);
                                    hasMore = false;
                                    pagable = "";
                                }
                            }
                            // Set after every non-empty page, so a newly built adapter gets the
                            // listeners too.
                            adapter.setOnLoadMoreListener(HerSendMeContent.this);
                            adapter.setOnRecyclerViewItemChildClickListener(HerSendMeContent.this);
                            noStatusLayout.setVisibility(View.GONE);
                        } else if (presentDetailReponseList.size() == 0) {
                            // An empty first page shows the "no gifts received" state; an empty
                            // later page ends load-more.
                            if (presentDetailReponseLists.isEmpty()) {
                                noStatusLayout.setVisibility(View.VISIBLE);
                            } else {
                                hasMore = false;
                                adapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                        showTopToast();
                        // Ends the adapter's load-more state only for a later-page request and
                        // only when an adapter exists. A failed first page just shows the toast.
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }
                }
                , requestId, UserGiftResponse.class);
    }

    /**
     * Sends an add or remove praise for one item: requestBean is the item id, type the item type
     * and op either "add" or "remove". The row is left untouched when the server returns an error.
     */
    private void isPraise(String requestBean, final int type, String op) {
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(requestBean);
        praiseRequest.setItemType(type);
        praiseRequest.setOp(op);
        // Later clicks overwrite position while the request is in flight, so this final copy keeps
        // the callback on the row that was clicked.
        final int praisePosition = position;
        OkHttpClientManager.postAsyn("social/praise",
                new OkHttpClientManager.ResultCallback<ShopCartNum>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ShopCartNum response) {
                        // The flag is flipped only after the server accepts the request, so a
                        // failed call leaves the row as it was. The row is found through the
                        // position captured when the praise request was made.
                        if (presentDetailReponseLists.get(praisePosition).getHasPraised() == 1) {
                            presentDetailReponseLists.get(praisePosition).setHasPraised(0);
                        } else {
                            presentDetailReponseLists.get(praisePosition).setHasPraised(1);
                        }
                        // The new count comes from the response. For example, a count of 7 becomes
                        // the string "7" and then 7L.
                        presentDetailReponseLists.get(praisePosition).setPraises(Long.parseLong("" + response.getCount()));
                        adapter.notifyItemChanged(praisePosition);
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }
                }
                , praiseRequest, ShopCartNum.class);
    }


    /**
     * Handles clicks on a row's child views by view id. The row index is stored first so that
     * isPraise reads this row.
     */
    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        this.position = position;
        switch (view.getId()) {
            case R.id.item_gift__her_head_img:
            case R.id.item_gift__my_head_img:
                // When isMe is 1, the own home page opens with the user's id. Otherwise the other
                // person's page opens with the sender's id.
                if (presentDetailReponseLists.get(position).getIsMe() == 1) {
                    //跳转个人主页
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class)
                            .putExtra("userId", presentDetailReponseLists.get(position).getUser().getId() + ""));
                } else {
                    //跳转他人主页
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class)
                            .putExtra("userId", presentDetailReponseLists.get(position).getUser().getId() + ""));
                }

                break;
            case R.id.item_gift__layout:
                // A video plays only when the row has a non-null, non-empty video URL. Otherwise
                // the click does nothing.
                if (presentDetailReponseLists.get(position).getVideoUrl() != null && presentDetailReponseLists.get(position).getVideoUrl().toString().length() > 0) {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), PlayVideoActivity.class).putExtra("url", presentDetailReponseLists.get(position).getVideoUrl()));
                }
                break;
            case R.id.item_gift__collect_layout:
                String op = "";
                // A praised row (hasPraised 1) sends op "remove" and any other value sends "add",
                // always with item type 2.
                if (presentDetailReponseLists.get(position).getHasPraised() == 1) {
                    op = "remove";
                } else {
                    op = "add";
                }
                isPraise(presentDetailReponseLists.get(position).getId() + "", 2, op);
                break;
            case R.id.item_gift__share_layout:
                // The share data is stored on the field before the popup is built, because the
                // popup's share method reads that field when a target is tapped.
                shareInfo = presentDetailReponseLists.get(position).getShare();
                new PopupWindows(getContext(), parent);
                break;
            case R.id.item_gift_parent_layout:
                // Opens the gift detail screen with the gift id and row index as extras, expecting
                // a result under request code 36.
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), MyGiftInfoActivity.class)
                        .putExtra("giftId", presentDetailReponseLists.get(position).getId())
                        .putExtra("position", position), 36);
                break;
            default:
                break;
        }
    }


    /**
     * Retry tap on the no-network layout. With network it restores the list and fetches with the
     * current token, and an empty token reloads page one. Without network, the no-network layout
     * stays only when nothing is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    listView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                    getGift(pagable);
                } else {
                    if (presentDetailReponseLists.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        noWifiLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posting to the list defers the adapter changes until the current layout or scroll pass ends.
     * The fetch then waits delayMillis. Without more pages, load-more is ended at once. When
     * offline, a toast is also shown and the not-loading footer is added.
     */
    @Override
    public void onLoadMoreRequested() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getGift(pagable);
                            } else {
                                showTopToast();
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
                            }

                        }
                    }, delayMillis);
                }
            }
        });
    }

    /**
     * 自定义popupwindow
     */
    class PopupWindows extends PopupWindow {

        /**
         * Builds the share sheet and shows it immediately at the bottom of parent's window, so
         * constructing it is enough to display it. While it is open, the activity window is dimmed
         * to alpha 0.5. The dismiss listener sets the same attributes object back to 1. The moment
         * button shares with scene 1 and the friend button with scene 0, and each closes the popup
         * afterwards.
         */
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, with outside touch enabled, taps outside the
            // popup dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);
            //设置动画
            setAnimationStyle(R.style.mypopwindow_anim_style);

            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            //添加pop窗口关闭事件
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });
            //朋友圈
            monents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(1);
                    dismiss();
                }
            });

            friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(0);
                    dismiss();
                }
            });
        }

        /**
         * Builds a WeChat webpage message from shareInfo and sends it with flag as the scene; in
         * the WeChat SDK, 0 is a chat and 1 the timeline. Without an image URL, the bundled
         * placeholder becomes the thumbnail and the request goes out at once. Otherwise Glide
         * loads the image and the request is sent from its callback. Each transaction is the
         * current time in milliseconds as text.
         */
        private void share(final int flag) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            LoginActivity.wxLogin = 3;
            webpageObject.webpageUrl = shareInfo.getUrl();
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            if (shareInfo.getImageUrl() == null || "".equals(shareInfo.getImageUrl())) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag;
                msgApi.sendReq(req);

            } else {
                // Glide is asked for a 200 by 200 bitmap, matching the size of the thumbnail
                // canvas below.
                Glide.with(Application.getInstance().getCurrentActivity()).load(shareInfo.getImageUrl()).asBitmap().placeholder(R.mipmap.image_loading).into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // The loaded image is drawn at the origin of a white 200 by 200 canvas, so
                        // transparent pixels come out white. A smaller image leaves white space on
                        // the right and bottom.
                        Bitmap thumb = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888); // 设置位图的宽高
                        Canvas canvas = new Canvas(thumb);
                        canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                        Paint photoPaint = new Paint();
                        canvas.drawBitmap(resource, 0, 0, photoPaint);
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = flag;
                        msgApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // When loading fails the message is still sent, with the bundled
                        // placeholder as the thumbnail.
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = flag;
                        msgApi.sendReq(req);
                    }
                });
            }
        }
    }

}
