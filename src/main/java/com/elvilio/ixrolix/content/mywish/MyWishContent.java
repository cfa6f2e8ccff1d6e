/*
 * Shows the signed-in user's wishes as a paged list, with buttons on each row to praise it, open a
 * profile or the detail screen, or share it to WeChat. Pages come from "user/wish" through an
 * opaque pagable cursor, and an empty cursor means the first page. That first response builds the
 * adapter, so calls that touch adapter, such as resetDate, need it to have arrived.
 * wishDetailResponseLists holds every loaded row in adapter order. The row-index field position is
 * set on each row tap and read by the praise request. The share popup reads shareInfo and msgApi
 * from the enclosing view.
 */
package com.elvilio.ixrolix.content.mywish;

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
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyWishInfoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyWishAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.model.WishResponse;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.wish.WishDetailResponse;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MyWishContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener,
        View.OnClickListener {

    private RecyclerView listView;
    private MyWishAdapter adapter;
    /**
     * Set only from a response whose hasMore equals 1, and checked by onLoadMoreRequested before
     * it fetches another page.
     */
    private boolean hasMore = false;
    /**
     * Cursor for the next page; getWish treats "" as a request for the first page and stores the
     * reply's cursor here.
     */
    private String pagable = "";
    public IWXAPI msgApi;
    private ShareInfo shareInfo;
    /**
     * Wait in milliseconds before onLoadMoreRequested fetches the next page.
     */
    private int delayMillis = 1000;
    /**
     * Footer shown at the end of the list when loading more fails because there is no network.
     */
    private View notLoadingView;
    private LinearLayout noStatusLayout;
    private TextView nodata;
    private ImageView nodataImage;
    /**
     * Items of the most recent response only, replaced on every reply.
     */
    private List<WishDetailResponse> wishDetailResponseList;
    /**
     * All rows loaded so far, kept at the same indices as the adapter rows; it holds the same item
     * objects as each page list.
     */
    private List<WishDetailResponse> wishDetailResponseLists;
    private RelativeLayout parent;
    /**
     * Row of the last child click; isPraise copies it when it sends a request.
     */
    private int position;
    private View view;
    private CustomDialog customDialog;

    public MyWishContent(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated before initView looks up its views, and the loading dialog binds
     * to whichever activity the Application reports as current at construction time.
     */
    public MyWishContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        view = inflate(context, R.layout.my_wish_pager, this);
        customDialog = new CustomDialog(Application.getInstance().getCurrentActivity(), "加载中...");
        initView();
    }

    /**
     * Finds the views, fills the empty-state text and image, and resets the cursor and the
     * first-load guard so the next isNetWork call fetches page one.
     */
    private void initView() {
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        nodata = (TextView) findViewById(R.id.not_data_loading__text);
        nodata.setText("您还未发布过任何心愿");
        nodataImage = (ImageView) findViewById(R.id.not_data_loading__imageview);
        nodataImage.setImageResource(R.mipmap.no_text_status);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        listView = (RecyclerView) findViewById(R.id.my_wish_pager__listview);
        parent = (RelativeLayout) findViewById(R.id.my_wish_pager__parent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        // Inflated with the list's parent for layout params but not attached, so it can be added
        // later as an adapter footer.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        wishDetailResponseLists = new ArrayList<>();
        pagable = "";
        noWifiLayout.setOnClickListener(this);
        isOne = false;

    }

    /**
     * With a network, fetches the first page only on the first call (isOne guard) and hides the
     * offline view. Without one, an empty list is swapped for the offline view, while loaded rows
     * stay visible and only a toast is shown.
     */
    public void isNetWork() {
        if (inspectNet()) {
            if (!isOne) {
                getWish(pagable);
                isOne = true;
            }
            noWifiLayout.setVisibility(GONE);
        } else {
            if (wishDetailResponseLists.size() <= 0) {
                listView.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            } else {
                showTopToast();
            }
        }
    }

    /**
     * Applies a change made elsewhere to one row. Flag "true" deletes the row; otherwise status 1
     * marks it praised, any other status unpraised, and collectNum becomes the count. For example
     * status 1 with "12" gives hasPraised 1 and praises 12, then that row is redrawn. A
     * non-numeric collectNum throws NumberFormatException.
     */
    public void resetDate(int status, int position, String collectNum, String flag) {

        if ("true".equals(flag)) {
            // Removing at the same index from adapter and local list keeps the two in step, so
            // later position lookups still match.
            adapter.remove(position);
            wishDetailResponseLists.remove(position);
            adapter.openLoadMore(wishDetailResponseList.size(), true);
            if (wishDetailResponseLists.size() == 0) {
                noStatusLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (status == 1)
                wishDetailResponseLists.get(position).setHasPraised(1);
            else
                wishDetailResponseLists.get(position).setHasPraised(0);

            wishDetailResponseLists.get(position).setPraises(Long.parseLong(collectNum));
            adapter.notifyItemChanged(position);
        }

    }

    /**
     * Shows the loading dialog, then posts the user id and cursor to "user/wish". The reply either
     * replaces the list (empty cursor) or is appended, and both paths update the cursor, hasMore
     * and the empty-state views.
     */
    public void getWish(final String pagables) {

        customDialog.show();
        // The user id comes from the "ixrolix" preferences and is sent as an empty string when
        // absent.
        String userId = SharePrefUtil.getString("ixrolix", "userId", "", Application.getInstance().getCurrentActivity());
        RequestId requestId = new RequestId();
        requestId.setUserId(userId);
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/wish", new OkHttpClientManager.ResultCallback<WishResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
            }

            @Override
            public void onResponse(WishResponse response) {
                customDialog.dismiss();
                wishDetailResponseList = response.getItems();
                // Tests the argument captured for this request, not the field, so the branch
                // matches the request that produced this reply even though the field is rewritten
                // below.
                if ("".equals(pagables)) {
                    wishDetailResponseLists.clear();
                    wishDetailResponseLists.addAll(wishDetailResponseList);
                    // A fresh adapter is built for every first-page reply, which is why the
                    // listeners are attached again below.
                    adapter = new MyWishAdapter(wishDetailResponseList, false);
                    adapter.openLoadAnimation();
                    listView.setAdapter(adapter);
                    adapter.openLoadMore(wishDetailResponseList.size(), true);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    pagable = response.getPagable();
                } else {
                    // Later pages are appended to the local list and handed to the adapter in the
                    // same order, so indices stay aligned.
                    wishDetailResponseLists.addAll(wishDetailResponseList);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        adapter.notifyDataChangedAfterLoadMore(wishDetailResponseList, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(wishDetailResponseList, true);
                        hasMore = false;
                        // With no further pages the cursor goes back to "", so a later
                        // getWish(pagable), such as the offline-view retry, reloads from the first
                        // page.
                        pagable = "";
                    }
                }

                // Attached after every reply because the first-page branch replaces the adapter.
                adapter.setOnLoadMoreListener(MyWishContent.this);
                adapter.setOnRecyclerViewItemChildClickListener(MyWishContent.this);

                // Uses the accumulated list, so a later page that comes back empty does not hide
                // rows already shown.
                if (wishDetailResponseLists.size() == 0) {
                    noStatusLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noStatusLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                customDialog.dismiss();
            }
        }, requestId, WishResponse.class);

    }

    /**
     * Posts item id, type and op ("add" or "remove") to "social/praise"; the reply's count becomes
     * the row's praise total.
     */
    private void isPraise(final String itemId, int itemType, String op) {

        // Snapshot taken before the asynchronous call, because a tap on another row overwrites the
        // position field before the reply arrives.
        final int praisedPosition = position;
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(itemId);
        praiseRequest.setItemType(itemType);
        praiseRequest.setOp(op);
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShopCartNum response) {
                Log.i("ee", "----wishparise----" + response.getCount());
                // Uses the position captured when the praise request was sent, which is the row
                // that was praised. It flips the local praise flag instead of reading it
                // from the reply; only the count comes from the server.
                if (wishDetailResponseLists.get(praisedPosition).getHasPraised() == 1) {
                    wishDetailResponseLists.get(praisedPosition).setHasPraised(0);
                } else {
                    wishDetailResponseLists.get(praisedPosition).setHasPraised(1);
                }
                // The count is turned into a string and parsed as a long to fit setPraises.
                wishDetailResponseLists.get(praisedPosition).setPraises(Long.parseLong("" + response.getCount()));
                adapter.notifyItemChanged(praisedPosition);
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, praiseRequest, ShopCartNum.class);
    }

    @Override
    public void onLoadMoreRequested() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // Created inside a runnable on the UI thread, so this Handler posts to the
                    // main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getWish(pagable);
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

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        this.position = position;
        switch (view.getId()) {
            case R.id.item_wish__head_img:
                // isMe equal to 1 opens the user's own home page, and any other value opens the
                // other user's page; both get the author's id as a string.
                if (wishDetailResponseLists.get(position).getIsMe() == 1) {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class).putExtra("userId", "" + wishDetailResponseLists.get(position).getUser().getId()));
                } else {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class).putExtra("userId", "" + wishDetailResponseLists.get(position).getUser().getId()));
                }
                break;
            case R.id.item_wish__collect_layout:
                String op;
                // The op is derived from the current flag: a praised row sends "remove", an
                // unpraised one "add", and item type 1 is sent with it.
                if (wishDetailResponseLists.get(position).getHasPraised() == 1) {
                    op = "remove";
                } else {
                    op = "add";
                }
                isPraise("" + wishDetailResponseLists.get(position).getId(), 1, op);
                break;
            case R.id.item_wish__share_layout:
                // Must be set before the popup is built, since share reads shareInfo when a target
                // is tapped.
                shareInfo = wishDetailResponseLists.get(position).getShare();
                new PopupWindows(getContext(), parent);
                break;
            case R.id.item_wish__parent:
                // Opens the detail screen for result with request code 35, passing the row index
                // alongside the wish id.
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), MyWishInfoActivity.class).putExtra("wishId", wishDetailResponseLists.get(position).getId()).putExtra("position", position), 35);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    listView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                    getWish(pagable);
                } else {
                    if (wishDetailResponseLists.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        noWifiLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Bottom sheet with two WeChat targets that shows itself from its constructor. It dims the
     * current activity to alpha 0.5 while open and restores 1 on dismiss, and each target sends
     * the share and then closes the sheet.
     */
    class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background, together with focusable and outside-touchable, lets a tap
            // outside the sheet dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);
            setAnimationStyle(R.style.mypopwindow_anim_style);
            // The same params object is captured and changed again in onDismiss to undo the
            // dimming.
            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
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
            monents.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scene 1 is the WeChat timeline (WXSceneTimeline) and scene 0 below is a chat
                    // session (WXSceneSession).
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

        /**
         * Builds a webpage message from shareInfo and sends it with flag as the scene. The
         * thumbnail comes from the share image when there is a URL and falls back to the
         * image_loading resource otherwise. Each send is tagged with the current time in
         * milliseconds as its transaction.
         */
        private void share(final int flag) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            // Static field of LoginActivity set to 3 before any request is sent.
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
                                // Drawing the image at 0,0 on a white 200 by 200 canvas turns any
                                // transparent pixels white in the thumbnail.
                                Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(newBitmap);
                                canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                                Paint paint = new Paint();
                                canvas.drawBitmap(resource, 0, 0, paint);
                                msg.setThumbImage(newBitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = flag;
                                msgApi.sendReq(req);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = flag;
                                msgApi.sendReq(req);
                            }
                        });
            } else {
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
