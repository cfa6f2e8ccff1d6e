/*
 * Shows the current user's sent-gift list in a RecyclerView, paging through the "user/gift"
 * endpoint with a cursor string, and handles taps on row children: profile pages, video playback,
 * gift details, praise toggling through "social/praise", and WeChat sharing from a bottom popup.
 * getGift fills the accumulated list and the adapter, storing the next cursor in pagable and
 * whether to continue in hasMore. onLoadMoreRequested feeds that cursor back into getGift. The
 * first load only starts when isNetWork is called, and resetDate lets a caller patch a single row
 * afterwards.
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
import com.elvilio.ixrolix.helputils.SharePrefUtil;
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
 * Serves as the adapter's load-more listener and child-click listener, and as the click listener
 * of the offline retry layout; all three paths work on the same list, cursor and adapter fields.
 */
public class MySendHerContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    private RelativeLayout parent;

    private RecyclerView listView;
    private MyGiftAdapter adapter;
    private View notLoadingView;
    private View view;
    private boolean hasMore = false;
    /**
     * presentDetailReponseList holds only the latest page returned by the server, while
     * presentDetailReponseLists accumulates every page. Click handlers index the accumulated list
     * with adapter positions, so it must hold the same rows in the same order as the adapter.
     */
    private List<PresentDetailReponse> presentDetailReponseList, presentDetailReponseLists;
    /**
     * Delay in milliseconds before a load-more request is sent.
     */
    private int delayMillis = 1000;
    /**
     * Paging cursor for the server; getGift treats an empty value as a first-page load that
     * replaces the list, and any other value as a page to append.
     */
    private String pagable = "";
    /**
     * Share data of the row whose share button was tapped last; PopupWindows.share reads it when a
     * share target is chosen.
     */
    private ShareInfo shareInfo;
    public IWXAPI msgApi;

    private LinearLayout noStatusLayout;
    private TextView nodata;
    private ImageView nodataImage;
    private CustomDialog customDialog;

    public MySendHerContent(Context context) {
        this(context, null);
    }

    public MySendHerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WeChat API handle is created and registered once per view, and every share request
        // goes through it.
        msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Inflating with this view as root attaches the layout, so the findViewById calls in
        // initView find its children.
        view = inflate(context, R.layout.my_gift_pager, this);
        // The loading dialog is bound to the current activity rather than to this view's context.
        customDialog = new CustomDialog(Application.getInstance().getCurrentActivity(), "加载中...");
        initView();
    }

    private void initView() {
        parent = (RelativeLayout) findViewById(R.id.my_gift_pager__parent);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        noStatusLayout.setVisibility(GONE);
        nodata = (TextView) findViewById(R.id.not_data_loading__text);
        nodata.setText("您还未赠送过他人礼物");
        nodataImage = (ImageView) findViewById(R.id.not_data_loading__imageview);
        nodataImage.setImageResource(R.mipmap.no_text_status);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        listView = (RecyclerView) findViewById(R.id.my_gift_pager__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        // Footer shown after an offline load-more attempt; it is inflated unattached so
        // onLoadMoreRequested can add it later.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        presentDetailReponseLists = new ArrayList<>();
        pagable = "";
        noWifiLayout.setOnClickListener(this);
        // isOne false means the first page has not been requested yet; isNetWork sets it once it
        // starts that request.
        isOne = false;
    }

    /**
     * When inspectNet reports a connection, the first page is requested at most once and the retry
     * layout is hidden. Without a connection, the retry layout replaces the list only if nothing
     * has loaded yet; otherwise a toast appears and the loaded rows stay visible.
     */
    public void isNetWork() {
        if (inspectNet()) {
            if (!isOne) {
                // pagable only changes after a successful page, so while isOne is still false this
                // call is always a first-page load.
                getGift(pagable);
                isOne = true;
            }
            noWifiLayout.setVisibility(GONE);
        } else {
            if (presentDetailReponseLists.size() <= 0) {
                listView.setVisibility(GONE);
                noWifiLayout.setVisibility(VISIBLE);
            } else {
                showTopToast();
            }
        }
    }

    //主页我送他
    public void resetDate(int status, int position, String collectNum, String type, int status2) {
        // A type of "true" removes the row. Any other value updates its praise flag, count and
        // status: for example status 1, collectNum "12" and status2 3 give hasPraised 1, praises
        // 12 and status 3. collectNum goes through Long.parseLong, so a non-numeric string throws
        // NumberFormatException.
        if ("true".equals(type)) {
            adapter.remove(position);
        } else {
            if (status == 1) {
                presentDetailReponseLists.get(position).setHasPraised(1);
            } else {
                presentDetailReponseLists.get(position).setHasPraised(0);
            }
            presentDetailReponseLists.get(position).setPraises(Long.parseLong(collectNum));
            presentDetailReponseLists.get(position).setStatus(status2);
        }
        adapter.notifyItemChanged(position);
    }

    //我送他的列表
    private void getGift(final String pagables) {
        // The dialog appears for first-page and load-more requests alike, and each of the three
        // callbacks dismisses it.
        customDialog.show();
        // The user id comes from the "ixrolix" preferences under "userId", with an empty default.
        String UserID = SharePrefUtil.getString("ixrolix", "userId", "", Application.getInstance().getCurrentActivity());
        RequestId requestId = new RequestId();
        requestId.setUserId(UserID);
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/gift", new OkHttpClientManager.ResultCallback<UserGiftResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                // Server-reported errors only show a toast; the paging state and isOne stay as
                // they were.
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                Toast.makeText(getContext(), e.getInfo(), Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
            }

            @Override
            public void onResponse(UserGiftResponse responses) {
                customDialog.dismiss();
                presentDetailReponseList = responses.getItems();
                // A non-empty page either starts a fresh list or extends the current one,
                // depending on whether an empty cursor was sent.
                if (presentDetailReponseList.size() > 0) {
                    // On a first-page load the accumulated list is rebuilt and a new adapter is
                    // created over this page and attached, which drops any rows shown earlier.
                    if ("".equals(pagables)) {
                        presentDetailReponseLists.clear();
                        presentDetailReponseLists.addAll(presentDetailReponseList);
                        adapter = new MyGiftAdapter(presentDetailReponseList, false);
                        adapter.openLoadAnimation();
                        listView.setAdapter(adapter);
                        adapter.openLoadMore(presentDetailReponseList.size(), true);
                        // Only the value 1 means more pages exist; any other value ends paging.
                        if (responses.getHasMore() == 1) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // On the first page the cursor is stored whatever hasMore says.
                        // onLoadMoreRequested checks hasMore before using it.
                        pagable = responses.getPagable();
                    } else {
                        // For a later page, the rows are appended to the accumulated list and
                        // passed to the adapter as load-more results.
                        presentDetailReponseLists.addAll(presentDetailReponseList);
                        if (responses.getHasMore() == 1) {
                            hasMore = true;
                            pagable = responses.getPagable();
                            adapter.notifyDataChangedAfterLoadMore(presentDetailReponseList, true);
                        } else {
                            adapter.notifyDataChangedAfterLoadMore(presentDetailReponseList, true);

                            hasMore = false;
                            // Clearing the cursor after the last page means a later
                            // getGift(pagable) call, such as the retry in onClick, reloads from
                            // the first page.
                            pagable = "";
                        }
                    }
                    // Listeners are attached after every non-empty page, so an adapter created by
                    // a first-page reload gets them as well.
                    adapter.setOnLoadMoreListener(MySendHerContent.this);
                    adapter.setOnRecyclerViewItemChildClickListener(MySendHerContent.this);
                    noStatusLayout.setVisibility(GONE);
                } else if (presentDetailReponseList.size() == 0) {
                    if ("".equals(pagables)) {
                        noStatusLayout.setVisibility(VISIBLE);
                    } else {
                        hasMore = false;
                        pagable = "";
                        adapter.notifyDataChangedAfterLoadMore(false);
                    }
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
                // If the first page fails, isOne is reset so the next isNetWork call tries again.
                // If a later page fails, only the load-more state is closed and the cursor is
                // kept.
                if ("".equals(pagables)) {
                    isOne = false;
                } else {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

        }, requestId, UserGiftResponse.class);
    }

    //点赞
    private void isPraise(String id, int type, String flag) {
        final int praisedPosition = position;
        // Item type 2 is sent with op "add" or "remove", which onItemChildClick chooses from the
        // row's current praised flag.
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(id);
        praiseRequest.setItemType(type);
        praiseRequest.setOp(flag);
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                // On a server error only a toast appears; the row keeps its praise state and
                // count.
                Toast.makeText(getContext(), e.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShopCartNum collectNum) {
                // Uses the position captured when the request was sent, so a click on another
                // row in between does not redirect the update. The praised flag is
                // flipped locally; only the count comes from the server.
                if (presentDetailReponseLists.get(praisedPosition).getHasPraised() == 1) {
                    presentDetailReponseLists.get(praisedPosition).setHasPraised(0);
                } else {
                    presentDetailReponseLists.get(praisedPosition).setHasPraised(1);
                }
                // The count is turned into a long by parsing its string form.
                presentDetailReponseLists.get(praisedPosition).setPraises(Long.parseLong("" + collectNum.getCount()));
                adapter.notifyItemChanged(praisedPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                // Other failures are only logged, so the row stays unchanged.
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }

        }, praiseRequest, ShopCartNum.class);
    }

    /**
     * The last clicked row, set before each child click is handled; isPraise reads it when sending.
     */
    private int position;

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Storing the position first matters because isPraise, called from the collect case below,
        // captures this field when it builds its request.
        this.position = position;
        switch (view.getId()) {
            //跳转到主页
            case R.id.item_gift__my_head_img:
            // Both head images lead to the same profile choice.
            case R.id.item_gift__her_head_img:
                //如果是我则去往我的主页，否则去往他人的主页
                if (presentDetailReponseLists.get(position).getIsMe() == 1) {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class).putExtra("userId", "" + presentDetailReponseLists.get(position).getUser().getId()));
                } else {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class).putExtra("userId", "" + presentDetailReponseLists.get(position).getReceiptUser().getId()));
                }
                break;

            //视频播放
            case R.id.item_gift__layout:
                // The player starts only when the video URL is non-null and non-empty; otherwise
                // the tap does nothing.
                if (presentDetailReponseLists.get(position).getVideoUrl() != null && presentDetailReponseLists.get(position).getVideoUrl().toString().length() > 0) {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), PlayVideoActivity.class).putExtra("url", presentDetailReponseLists.get(position).getVideoUrl()));
                }
                break;

            //收藏
            case R.id.item_gift__collect_layout:
                String flag;
                // A row that is already praised sends "remove" and any other row sends "add", so
                // each tap asks the server for the opposite state.
                if (presentDetailReponseLists.get(position).getHasPraised() == 1) {
                    flag = "remove";
                } else {
                    flag = "add";
                }
                isPraise(presentDetailReponseLists.get(position).getId() + "", 2, flag);
                break;

            //分享
            case R.id.item_gift__share_layout:
                // The share info is stored before the popup opens because the share buttons read
                // it only when tapped.
                shareInfo = presentDetailReponseLists.get(position).getShare();
                new PopupWindows(getContext(), parent);
                break;

            //我的礼物订单
            case R.id.item_gift_parent_layout:
                // Opens the gift details for a result with request code 35, passing the gift id
                // and the row position as extras.
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(),
                        MyGiftInfoActivity.class).putExtra("giftId", presentDetailReponseLists.get(position).getId()).putExtra("position", position), 35);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_wifi__layout:
                // Retry tap: when online, the list is shown again and a load starts with the
                // current cursor. When offline with rows already loaded, nothing changes.
                if (inspectNet()) {
                    listView.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                    getGift(pagable);
                } else {
                    if (presentDetailReponseLists.size() <= 0) {
                        listView.setVisibility(GONE);
                        noWifiLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the RecyclerView defers adapter changes until its current pass has finished.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // When no more pages exist, load-more is closed right away without a request.
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // The Handler uses the looper of the thread running this posted runnable,
                    // which is the main thread; the request starts after delayMillis, i.e. one
                    // second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getGift(pagable);
                            } else {
                                // Offline: a toast appears, load-more is closed and the
                                // not-loading footer is added under the list.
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
     * Bottom popup with two share targets. It dims the current activity window to alpha 0.5 while
     * shown and restores alpha 1 when dismissed.
     */
    class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with focusable and outside-touchable lets a touch
            // outside the popup dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);

            //设置弹出窗体动画效果
            setAnimationStyle(R.style.mypopwindow_anim_style);
            // The same attributes object is changed here and again in the dismiss listener, so
            // closing the popup undoes only the alpha change.
            WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            // The popup is anchored to the bottom of the root layout passed in as parent.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });

            // The moments button sends with scene 1, which is SendMessageToWX.Req.WXSceneTimeline;
            // the friend button below sends scene 0, WXSceneSession. Each dismisses the popup
            // after sending.
            monents.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(1);
                    dismiss();
                }
            });

            friends.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(0);
                    dismiss();
                }
            });
        }

        //0为朋友，1为朋友圈
        private void share(final int flag) {
            // Builds a web-page message from shareInfo. With an image URL, the thumbnail is loaded
            // through Glide; with no image URL or a failed load, the image_loading resource is
            // used. Each path sends exactly one request.
            WXWebpageObject webpageObject = new WXWebpageObject();
            // Sets the static LoginActivity.wxLogin to 3 on every share path, before any request
            // is sent.
            LoginActivity.wxLogin = 3;
            webpageObject.webpageUrl = shareInfo.getUrl();
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            if (shareInfo.getImageUrl() != null && !"".equals(shareInfo.getImageUrl())) {
                Glide.with(Application.getInstance().getCurrentActivity())
                        .load(shareInfo.getImageUrl())
                        .asBitmap()
                        .placeholder(R.mipmap.image_loading)
                        .into(new SimpleTarget<Bitmap>(200, 200) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                // The loaded image is drawn at 0,0 on a white 200 by 200 ARGB
                                // canvas, so transparent pixels and any uncovered area end up
                                // white.
                                Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(newBitmap);
                                canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                                Paint paint = new Paint();
                                canvas.drawBitmap(resource, 0, 0, paint);
                                msg.setThumbImage(newBitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction id is the current time in milliseconds as a
                                // string, and the scene comes from the flag passed to share.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = flag;
                                msgApi.sendReq(req);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // On load failure the message still goes out, with the placeholder
                                // resource as thumbnail.
                                msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = flag;
                                msgApi.sendReq(req);
                            }
                        });
            } else {
                // With no image URL, the placeholder resource is decoded and sent immediately
                // without loading anything.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
                msg.setThumbImage(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag;
                msgApi.sendReq(req);
            }
        }
    }
}
