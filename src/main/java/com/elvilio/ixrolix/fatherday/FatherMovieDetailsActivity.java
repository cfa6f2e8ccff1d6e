/*
 * Shows one blessing, fetched by the id passed in the launching intent, and lets the user play its
 * video, admire it, add or delete comments, and delete or relay their own blessing. Each onResume
 * posts a detail request and a watch record; the detail response fills the admirer avatar grid and
 * the comment list. After a change succeeds on the server, the local lists are edited in place and
 * their adapters refreshed, instead of reloading the detail. The caller gets result code 25 with
 * its list position, plus either a delete flag or the latest admire count.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.fatherday.adapter.CollectHeadAdapter;
import com.elvilio.ixrolix.fatherday.adapter.FatherCommentAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.ScrollView;
import com.ixrolix.dto.response.blessing.BlessingDetailResponse;
import com.ixrolix.dto.response.blessing.CommentBean;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own views and on the delete popup's buttons, plus child clicks from the
 * comment adapter, all routed by view id.
 */
public class FatherMovieDetailsActivity extends AbstractActivity
  implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener
{
  private CustomDialog customDialog;
  private ImageView back;
  private TextView title;
  private TextView rightShare;
  private ScrollView scrollView;
  private ImageView videoImage;
  private TextView words;
  private TextView time;
  private LinearLayout collectCommentLayout;
  private LinearLayout collectLayout;
  private ImageView collectImage;
  private TextView delete;
  private ImageView commentImage;
  private LinearLayout commentLayout;
  private LinearLayout bottomLayout;
  private EditText editComment;
  private TextView sendTv;
  private ImageView faceImage;
  private RecyclerView collectListView;
  private RecyclerView commentListView;
  private ImageView userHeadImage;
  private TextView userName;
  private CollectHeadAdapter headAdapter;
  private FatherCommentAdapter commentAdapter;
  private GridLayoutManager gridLayoutManager;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Latest detail payload, null until bless/detail succeeds; while it is null, the share, video,
   * collect and delete-blessing actions do nothing.
   */
  private BlessingDetailResponse response = null;
  /**
   * Avatar URLs of admirers. The same list instance is handed to headAdapter, so adding or
   * removing here and then calling notifyDataSetChanged updates the grid.
   */
  private List<String> headList = null;
  /**
   * Shared with commentAdapter in the same way; new comments are inserted at index 0, so the
   * newest one shows first.
   */
  private List<CommentBean> commentList = null;
  /**
   * Blessing id from the intent, sent as a string in the watch, detail and add-comment requests.
   */
  private String id;
  /**
   * "0" means not logged in. It is read at creation and read again when login returns.
   */
  private String isLogin;
  /**
   * Current user's avatar URL, used to find or append their entry in headList when admire is
   * toggled; it is compared with equals, so it must match the server's string exactly.
   */
  private String myHeadImage;
  /**
   * Comment type sent with every added comment; nothing here changes it.
   */
  private String commentType = "1";
  /**
   * Count from the last praise response, returned to the caller as collectStatus.
   */
  private int isUpdate = 0;
  /**
   * Set after any successful praise, so that leaving through either back path reports the new
   * count; while it is false, back sets no result.
   */
  private boolean isUpdates = false;
  /**
   * Index of the comment row tapped last, read later by the popup's delete button.
   */
  private int position;
  /**
   * Caller's list position, echoed back in every result; -1 when the intent lacks it.
   */
  private int collectPosition = 0;
  /**
   * When true, the share and delete-blessing controls are shown.
   */
  private boolean isMyBless;
  PopupWindow mPopupWindow;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_father_movie_details);
    this.isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
    this.id = getIntent().getStringExtra("id");
    // Defaults to -1 when the extra is absent.
    this.collectPosition = getIntent().getIntExtra("position", -1);
    this.isMyBless = getIntent().getBooleanExtra("isMyBless", false);
    initView();
  }

  /**
   * Runs every time the activity comes to the front, including after returning from login or the
   * video player, so the detail is fetched again and another watch record is posted each time.
   */
  protected void onResume() {
    super.onResume();
    if (inspectNet()) {
      initData();
      initWatch();
      this.scrollView.setVisibility(View.VISIBLE);
      this.bottomLayout.setVisibility(View.VISIBLE);
      this.noWifiLayout.setVisibility(View.GONE);
    } else {
      this.scrollView.setVisibility(View.GONE);
      this.bottomLayout.setVisibility(View.GONE);
      this.noWifiLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Posts the watch record without the loading dialog. A successful response is ignored; service
   * errors are toasted, and other failures are only logged.
   */
  private void initWatch()
  {
    RequestId requestId = new RequestId();
    requestId.setId(this.id);
    OkHttpClientManager.postAsyn("bless/addWatch", new OkHttpClientManager.ResultCallback<ResponseData>()
    {
      public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
        Log.e("xxxxxx", "onError , e = " + e.getInfo());
        FatherMovieDetailsActivity.this.showShortToast(e.getInfo().toString());
      }

      public void onResponse(ResponseData response)
      {
      }

      public void onOtherError(Request request, Exception e) {
        Log.e("xxxxxx", "onError , e = " + e.getMessage());
      }
    }, requestId, ResponseData.class);
  }

  private void initView() {
    // One loading dialog shared by every request below that shows it.
    this.customDialog = new CustomDialog(this, "加载中...");
    this.title = ((TextView)findViewById(R.id.base_toolbar__text));
    this.back = ((ImageView)findViewById(R.id.base_toolbar__left));
    this.title.setText("祝福详情");
    this.back.setVisibility(View.VISIBLE);
    this.rightShare = ((TextView)findViewById(R.id.base_toolbar__right_text));
    this.rightShare.setText("分享");
    // Hidden by default and shown only for the user's own blessing.
    this.rightShare.setVisibility(View.GONE);
    this.scrollView = ((ScrollView)findViewById(R.id.content_father_movie_details__scrollview));
    this.noWifiLayout = ((LinearLayout)findViewById(R.id.no_wifi__layout));
    this.videoImage = ((ImageView)findViewById(R.id.content_father_movie_details__video_image));
    this.sendTv = ((TextView)findViewById(R.id.content_father_movie_details__send));
    this.words = ((TextView)findViewById(R.id.content_father_movie_details__words));
    this.time = ((TextView)findViewById(R.id.content_father_movie_details__time));
    this.delete = ((TextView)findViewById(R.id.content_father_movie_details__delete));
    this.collectImage = ((ImageView)findViewById(R.id.content_father_movie_details__collect));
    this.commentImage = ((ImageView)findViewById(R.id.content_father_movie_details__comment));
    this.collectCommentLayout = ((LinearLayout)findViewById(R.id.content_father_movie_details__collect_comment_layout));
    this.commentLayout = ((LinearLayout)findViewById(R.id.content_father_movie_details__comment_list_layout));
    this.collectLayout = ((LinearLayout)findViewById(R.id.content_father_movie_details__collect_head_list_layout));
    this.bottomLayout = ((LinearLayout)findViewById(R.id.content_father_movie_details__comment_layout));
    this.faceImage = ((ImageView)findViewById(R.id.content_father_movie_details__comment_face));
    this.editComment = ((EditText)findViewById(R.id.content_father_movie_details__edit_comment));
    this.collectListView = ((RecyclerView)findViewById(R.id.content_father_movie_details__collect_head_list));
    this.commentListView = ((RecyclerView)findViewById(R.id.content_father_movie_details__comment_list));
    this.userHeadImage = ((ImageView)findViewById(R.id.content_father_movie_details__head_image));
    this.userName = ((TextView)findViewById(R.id.content_father_movie_details__username));
    // Header avatar and name come from intent extras, not from the detail response, so they appear
    // before the request finishes.
    Glide.with(getBaseContext()).load(getIntent().getStringExtra("headImage")).placeholder(R.mipmap.head_image_default).into(this.userHeadImage);
    this.userName.setText(getIntent().getStringExtra("userName"));
    if (this.isMyBless) {
      this.rightShare.setVisibility(View.VISIBLE);
      this.delete.setVisibility(View.VISIBLE);
    }

    // Eight avatars per row. Vertical scrolling is turned off so the grid lays out at full height
    // inside the outer ScrollView and the page scrolls as one.
    this.gridLayoutManager = new GridLayoutManager(this, 8)
    {
      public boolean canScrollVertically() {
        return false;
      }
    };
    this.collectListView.setLayoutManager(this.gridLayoutManager);

    // Same non-scrolling setup for the comment list, for the same reason.
    this.linearLayoutManager = new LinearLayoutManager(getBaseContext()){
      public boolean canScrollVertically() {
        return false;
      }
    };
    this.commentListView.setLayoutManager(this.linearLayoutManager);

    this.back.setOnClickListener(this);
    this.rightShare.setOnClickListener(this);
    this.delete.setOnClickListener(this);
    this.collectImage.setOnClickListener(this);
    this.commentImage.setOnClickListener(this);
    this.videoImage.setOnClickListener(this);
    this.sendTv.setOnClickListener(this);
    // Tapping the no-network layout retries loading.
    this.noWifiLayout.setOnClickListener(this);
    bottomCommentView();
  }

  /**
   * Lets the keyboard's send action submit a comment with the same login check and empty check as
   * the send button.
   */
  private void bottomCommentView() {
    this.editComment.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        // 4 is the keyboard's "send" action
        if (actionId == 4) {
          if (FatherMovieDetailsActivity.this.isLogin.equals("0")) {
            // When not logged in, opens login with request code 153; onActivityResult reads the
            // flag again when login returns result 25.
            FatherMovieDetailsActivity.this.startActivityForResult(new Intent(FatherMovieDetailsActivity.this, LoginActivity.class).putExtra("isPager", "FatherMovieDetailsActivity"), 153);
          } else {
            // The text is trimmed, so whitespace only counts as empty: for example, "  " gives
            // length 0 and shows the toast.
            String comment = FatherMovieDetailsActivity.this.editComment.getText().toString().trim();
            if (comment.length() > 0) {
              // Flag 2 is HIDE_NOT_ALWAYS.
              FatherMovieDetailsActivity.this.imm.hideSoftInputFromWindow(FatherMovieDetailsActivity.this.editComment.getWindowToken(), 2);
              FatherMovieDetailsActivity.this.addComment(comment);
              // The field is cleared right after the request starts, not when the response
              // arrives.
              FatherMovieDetailsActivity.this.editComment.setText("");
            } else {
              FatherMovieDetailsActivity.this.showShortToast("评论内容不能为空");
            }
          }
        }
        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs.
        return false;
      }
    });
  }

  /**
   * Fetches the detail with the loading dialog shown; every callback path dismisses it.
   */
  private void initData()
  {
    this.customDialog.show();
    RequestId requestId = new RequestId();
    requestId.setId(this.id);
    OkHttpClientManager.postAsyn("bless/detail", new OkHttpClientManager.ResultCallback<BlessingDetailResponse>()
    {
      public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
        Log.e("xxxxxx", "onError , e = " + e.getInfo());
        FatherMovieDetailsActivity.this.showShortToast(e.getInfo().toString());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }
      public void onResponse(BlessingDetailResponse response) {
        FatherMovieDetailsActivity.this.customDialog.dismiss();
        // Stored even when null, which keeps the response-dependent actions inert.
        FatherMovieDetailsActivity.this.response = response;
        if (response != null) {
          Glide.with(FatherMovieDetailsActivity.this.getBaseContext()).load(response.getCoverUrl()).placeholder(R.mipmap.image_loading).into(FatherMovieDetailsActivity.this.videoImage);
          FatherMovieDetailsActivity.this.words.setText(response.getBlessDesc());
          FatherMovieDetailsActivity.this.time.setText(response.getCrtTime());

          // 1 means the current user already admired the blessing; any other value shows the
          // default icon.
          if (response.getSelfIsAdmire() == 1)
            FatherMovieDetailsActivity.this.collectImage.setImageResource(R.mipmap.father_collect_blue);
          else {
            FatherMovieDetailsActivity.this.collectImage.setImageResource(R.mipmap.father_collect_default);
          }

          // Server lists replace the local ones and a new adapter is built on each load, so
          // repeated onResume calls rebuild from server state rather than appending. When the list
          // is empty, headList and headAdapter keep their earlier values, null on the first load.
          if ((response.getAdmireHeadList() != null) && (response.getAdmireHeadList().size() > 0)) {
            FatherMovieDetailsActivity.this.headList = response.getAdmireHeadList();
            // The outer container is only ever made visible here; the delete paths hide it once
            // both sections are gone.
            FatherMovieDetailsActivity.this.collectCommentLayout.setVisibility(View.VISIBLE);
            FatherMovieDetailsActivity.this.collectLayout.setVisibility(View.VISIBLE);
            FatherMovieDetailsActivity.this.headAdapter = new CollectHeadAdapter(FatherMovieDetailsActivity.this.headList);
            FatherMovieDetailsActivity.this.collectListView.setAdapter(FatherMovieDetailsActivity.this.headAdapter);
          } else {
            FatherMovieDetailsActivity.this.collectLayout.setVisibility(View.GONE);
          }
          if ((response.getCommentList() != null) && (response.getCommentList().size() > 0)) {
            FatherMovieDetailsActivity.this.commentList = response.getCommentList();
            FatherMovieDetailsActivity.this.collectCommentLayout.setVisibility(View.VISIBLE);
            FatherMovieDetailsActivity.this.commentLayout.setVisibility(View.VISIBLE);
            FatherMovieDetailsActivity.this.commentAdapter = new FatherCommentAdapter(FatherMovieDetailsActivity.this.commentList);
            FatherMovieDetailsActivity.this.commentListView.setAdapter(FatherMovieDetailsActivity.this.commentAdapter);
            // Row child clicks come back to onItemChildClick, which opens the delete popup.
            FatherMovieDetailsActivity.this.commentAdapter.setOnRecyclerViewItemChildClickListener(FatherMovieDetailsActivity.this);
          } else {
            FatherMovieDetailsActivity.this.commentLayout.setVisibility(View.GONE);
          }
        }
      }
      public void onOtherError(Request request, Exception e) {
        Log.e("xxxxxx", "onError , e = " + e.getMessage());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }
    }
    , requestId, BlessingDetailResponse.class);
  }

  /**
   * Posts the comment text. The server returns the created comment, which is marked removable
   * locally because the current user wrote it, and is then shown at the top of the list.
   */
  private void addComment(String comment)
  {
    this.customDialog.show();
    RequestId requestId = new RequestId();
    requestId.setId(this.id);
    requestId.setComment(comment);
    requestId.setCommentType(this.commentType);
    OkHttpClientManager.postAsyn("comment/add", new OkHttpClientManager.ResultCallback<CommentBean>()
    {
      public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
        Log.e("xxxxxx", "onError , e = " + e.getInfo());
        FatherMovieDetailsActivity.this.showShortToast(e.getInfo().toString());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }

      public void onResponse(CommentBean response) {
        FatherMovieDetailsActivity.this.customDialog.dismiss();
        if (response != null) {
          response.setCanRemove(1);
          // When no comments are loaded yet, a fresh list and adapter are created and both
          // sections made visible before the insert, so that commentAdapter is non-null at the
          // notify below.
          if (FatherMovieDetailsActivity.this.commentList == null || FatherMovieDetailsActivity.this.commentList.isEmpty()) {
            FatherMovieDetailsActivity.this.commentList = new ArrayList<CommentBean>();
            FatherMovieDetailsActivity.this.collectCommentLayout.setVisibility(View.VISIBLE);
            FatherMovieDetailsActivity.this.commentLayout.setVisibility(View.VISIBLE);
            FatherMovieDetailsActivity.this.commentAdapter = new FatherCommentAdapter(FatherMovieDetailsActivity.this.commentList);
            FatherMovieDetailsActivity.this.commentListView.setAdapter(FatherMovieDetailsActivity.this.commentAdapter);
            FatherMovieDetailsActivity.this.commentAdapter.setOnRecyclerViewItemChildClickListener(FatherMovieDetailsActivity.this);
          }
          // Index 0 puts the new comment first, matching the newest-first order.
          FatherMovieDetailsActivity.this.commentList.add(0, response);
          FatherMovieDetailsActivity.this.commentAdapter.notifyDataSetChanged();
        }
      }
      public void onOtherError(Request request, Exception e) {
        Log.e("xxxxxx", "onError , e = " + e.getMessage());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }
    }
    , requestId, CommentBean.class);
  }

  /**
   * Deletes the whole blessing. The long id becomes a string by concatenation.
   */
  private void deleteBless(long id) {
    this.customDialog.show();
    RequestId requestId = new RequestId();
    requestId.setId("" + id);
    OkHttpClientManager.postAsyn("bless/delete", new OkHttpClientManager.ResultCallback<ResponseData>()
    {
      public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
        Log.e("xxxxxx", "onError , e = " + e.getInfo());
        FatherMovieDetailsActivity.this.showShortToast(e.getInfo().toString());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }
      public void onResponse(ResponseData response) {
        FatherMovieDetailsActivity.this.customDialog.dismiss();
        // On any successful response, returns result 25 with the caller's position and delete
        // "true", then finishes, so the caller can drop that row.
        FatherMovieDetailsActivity.this.setResult(25, new Intent().putExtra("position", FatherMovieDetailsActivity.this.collectPosition).putExtra("delete", "true"));
        FatherMovieDetailsActivity.this.finish();
      }
      public void onOtherError(Request request, Exception e) {
        Log.e("xxxxxx", "onError , e = " + e.getMessage());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }
    }
    , requestId, ResponseData.class);
  }

  /**
   * Deletes one comment; id is final so the callback can match it against the local list.
   */
  private void deleteComment(final long id) {
    this.customDialog.show();
    RequestId requestId = new RequestId();
    requestId.setId("" + id);
    OkHttpClientManager.postAsyn("comment/del", new OkHttpClientManager.ResultCallback<CommentBean>()
    {
      public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
        Log.e("xxxxxx", "onError , e = " + e.getInfo());
        FatherMovieDetailsActivity.this.showShortToast(e.getInfo().toString());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }

      public void onResponse(CommentBean response) {
        FatherMovieDetailsActivity.this.customDialog.dismiss();
        // Drops matching entries from the local list rather than reloading the detail.
        for (int i = 0; i < FatherMovieDetailsActivity.this.commentList.size(); i++)
          if (FatherMovieDetailsActivity.this.commentList.get(i).getId() == id) {
            FatherMovieDetailsActivity.this.commentList.remove(i);
          }
        // Hides the comment section when it becomes empty; the outer container is hidden only if
        // the admire section is already gone.
        if (FatherMovieDetailsActivity.this.commentList.size() > 0) {
          FatherMovieDetailsActivity.this.commentAdapter.notifyDataSetChanged();
        } else {
          FatherMovieDetailsActivity.this.commentLayout.setVisibility(View.GONE);
          if (FatherMovieDetailsActivity.this.collectLayout.getVisibility() == View.GONE)
            FatherMovieDetailsActivity.this.collectCommentLayout.setVisibility(View.GONE);
        }
      }
      public void onOtherError(Request request, Exception e) {
        Log.e("xxxxxx", "onError , e = " + e.getMessage());
        FatherMovieDetailsActivity.this.customDialog.dismiss();
      }
    }
    , requestId, CommentBean.class);
  }

  /**
   * Sends an admire add or remove for an item of the given type. No loading dialog is shown, and
   * failures leave the local state unchanged.
   */
  private void isPraise(String itemId, int type, String op) {
    PraiseRequest praiseRequest = new PraiseRequest();
    praiseRequest.setItemId(itemId);
    praiseRequest.setItemType(type);
    praiseRequest.setOp(op);
    OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>()
    {
      public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
        Log.e("xxxxxx", "onError , e = " + e.getInfo());
        FatherMovieDetailsActivity.this.showShortToast(e.getInfo());
      }
      public void onResponse(ShopCartNum response) {
        // The avatar is read at response time, so it reflects a login that happened after
        // creation.
        FatherMovieDetailsActivity.this.myHeadImage = SharePrefUtil.getString("ixrolix", "headImage", "", FatherMovieDetailsActivity.this);
        FatherMovieDetailsActivity.this.isUpdates = true;
        // Stores the returned count for the result sent on back.
        FatherMovieDetailsActivity.this.isUpdate = response.getCount();
        // The new state is the opposite of the previous selfIsAdmire value and is not read from
        // the response: 1 becomes 0 and the user's avatar is removed, anything else becomes 1 and
        // it is appended.
        if (FatherMovieDetailsActivity.this.response.getSelfIsAdmire() == 1) {
          FatherMovieDetailsActivity.this.response.setSelfIsAdmire(0);
          FatherMovieDetailsActivity.this.collectImage.setImageResource(R.mipmap.father_collect_default);
          for (int j = 0; j < FatherMovieDetailsActivity.this.headList.size(); j++){
            if(FatherMovieDetailsActivity.this.myHeadImage.equals(FatherMovieDetailsActivity.this.headList.get(j)))
              FatherMovieDetailsActivity.this.headList.remove(j);
          }
          // When no admirers remain, the grid section is hidden, and the outer container too if
          // comments are also hidden.
          if (FatherMovieDetailsActivity.this.headList.size() > 0) {
            FatherMovieDetailsActivity.this.headAdapter.notifyDataSetChanged();
          } else {
            FatherMovieDetailsActivity.this.collectLayout.setVisibility(View.GONE);
            if (FatherMovieDetailsActivity.this.commentLayout.getVisibility() == View.GONE)
              FatherMovieDetailsActivity.this.collectCommentLayout.setVisibility(View.GONE);
          }
        } else {
          FatherMovieDetailsActivity.this.response.setSelfIsAdmire(1);
          FatherMovieDetailsActivity.this.collectImage.setImageResource(R.mipmap.father_collect_blue);
          // No admirers were loaded, so a list and adapter are created first so that the append
          // and notify below have a target.
          if (FatherMovieDetailsActivity.this.headList == null) {
            FatherMovieDetailsActivity.this.headList = new ArrayList<String>();
            FatherMovieDetailsActivity.this.headAdapter = new CollectHeadAdapter(FatherMovieDetailsActivity.this.headList);
            FatherMovieDetailsActivity.this.collectListView.setAdapter(FatherMovieDetailsActivity.this.headAdapter);
          }
          FatherMovieDetailsActivity.this.collectCommentLayout.setVisibility(View.VISIBLE);
          FatherMovieDetailsActivity.this.collectLayout.setVisibility(View.VISIBLE);
          // The user's avatar goes to the end of the grid.
          FatherMovieDetailsActivity.this.headList.add(FatherMovieDetailsActivity.this.myHeadImage);
          FatherMovieDetailsActivity.this.headAdapter.notifyDataSetChanged();
        }
      }
      public void onOtherError(Request request, Exception e) {
        Log.e("xxxxxx", "onError , e = " + e.getMessage());
      }
    }
    , praiseRequest, ShopCartNum.class);
  }

  /**
   * Shows a bottom popup with delete and cancel buttons for the tapped comment and dims the
   * activity while it is open.
   */
  private void showDeletePopup() {
    // A freshly inflated copy of the activity layout is passed to showAtLocation as the parent.
    View parent = View.inflate(this, R.layout.activity_father_movie_details, null);

    View view = View.inflate(this, R.layout.popupwindows_delete, null);

    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

    this.mPopupWindow = new PopupWindow(view);
    // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full width, height fitted to the buttons.
    this.mPopupWindow.setWidth(-1);

    this.mPopupWindow.setHeight(-2);
    // A background drawable lets outside touches dismiss the popup on older platform versions,
    // together with focusable and outside-touchable.
    this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    this.mPopupWindow.setFocusable(true);

    this.mPopupWindow.setOutsideTouchable(true);

    this.mPopupWindow.setContentView(view);

    // Dims the window to alpha 0.6; flag 2 is FLAG_DIM_BEHIND. The dismiss listener reuses the
    // same lp to restore alpha 1.0.
    final WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = 0.6F;
    getWindow().addFlags(2);
    getWindow().setAttributes(lp);

    this.mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      public void onDismiss() {
        lp.alpha = 1.0F;
        FatherMovieDetailsActivity.this.getWindow().setAttributes(lp);
      }
    });
    TextView delete = (TextView)view.findViewById(R.id.item_popupwindows_delete);
    TextView cancel = (TextView)view.findViewById(R.id.item_popupwindows_cancel);

    // Both buttons route to this activity's onClick; delete reads the position saved in
    // onItemChildClick.
    cancel.setOnClickListener(this);
    delete.setOnClickListener(this);
  }

  /**
   * Confirmation dialog for deleting the blessing. It is not cancelable, so only its two buttons
   * close it.
   */
  private void showDeleteBlessDialog() {
    View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);

    final AlertDialog builder = new AlertDialog.Builder(this).create();
    builder.setView(layout);
    builder.setCancelable(false);
    builder.show();

    TextView title = (TextView)layout.findViewById(R.id.alert_dialog_title);
    TextView message = (TextView)layout.findViewById(R.id.alert_dialog_message);
    TextView submit = (TextView)layout.findViewById(R.id.alert_dialog__submit);
    submit.setText("删除");
    title.setText(getResources().getString(R.string.app_name) + " 提醒");
    message.setText("确定删除祝福吗?");

    layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        builder.dismiss();
      }
    });
    layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        builder.dismiss();
        // Deletes only when the detail has loaded, using the server's blessing id rather than the
        // intent's string id.
        if (FatherMovieDetailsActivity.this.response != null)
          FatherMovieDetailsActivity.this.deleteBless(FatherMovieDetailsActivity.this.response.getId());
      }
    });
  }

  public void onClick(View view)
  {
    switch (view.getId()) {
    case R.id.base_toolbar__left:
      // Back in the toolbar reports the admire count only after a praise succeeded; either way the
      // activity finishes.
      if (this.isUpdates) {
        setResult(25, new Intent().putExtra("position", this.collectPosition).putExtra("collectStatus", this.isUpdate));
      }
      finish();
      break;
    case R.id.base_toolbar__right_text:
      // Relay screen gets the blessing id from the loaded detail.
      if (this.response == null) break;
      Intent intents = new Intent(this, FatherRelayActivity.class);
      intents.putExtra("blessId", this.response.getId());
      startActivity(intents);
      break;
    case R.id.content_father_movie_details__video_image:
      if (this.response == null) break;
      // Starts the player from the application's current activity, passing the video URL and cover
      // image.
      Intent intent = new Intent(Application.getInstance().getBaseContext(), PlayVideoActivity.class);
      intent.putExtra("url", this.response.getVideoUrl());
      intent.putExtra("imageUrl", this.response.getCoverUrl());
      Application.getInstance().getCurrentActivity().startActivity(intent);
      break;
    case R.id.item_popupwindows_delete:
      // Deletes the comment at the position saved from the last row tap, and closes the popup
      // while the request runs.
      deleteComment(this.commentList.get(this.position).getId());
      this.mPopupWindow.dismiss();
      break;
    case R.id.item_popupwindows_cancel:
      this.mPopupWindow.dismiss();
      break;
    case R.id.content_father_movie_details__delete:
      showDeleteBlessDialog();
      break;
    case R.id.content_father_movie_details__collect:
      if (this.response == null) break;
      // The login check comes before the network check; without network, only the top toast is
      // shown.
      if ("0".equals(this.isLogin)) {
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPager", "FatherMovieDetailsActivity"), 153);
      } else if (inspectNet()) {
        String op = "";
        if (this.response.getSelfIsAdmire() == 1)
          op = "remove";
        else {
          op = "add";
        }
        // The op follows the current state: for example, selfIsAdmire 1 sends "remove" and
        // anything else sends "add". The type is 4, and the id is turned into a string by
        // concatenation.
        isPraise(this.response.getId() + "", 4, op);
      } else {
        showTopToast();
      }break;
    case R.id.content_father_movie_details__comment:
      // Makes the field focusable, then focuses it and opens the soft keyboard for typing a
      // comment.
      this.editComment.setFocusable(true);
      this.editComment.setFocusableInTouchMode(true);
      this.editComment.requestFocus();
      this.imm.showSoftInput(this.editComment, 0);
      break;
    case R.id.content_father_movie_details__send:
      if (this.isLogin.equals("0")) {
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPager", "FatherMovieDetailsActivity"), 153);
      } else {
        String comment = this.editComment.getText().toString().trim();
        if (comment.length() > 0) {
          this.imm.hideSoftInputFromWindow(this.editComment.getWindowToken(), 2);
          // Here the field is cleared before addComment starts; both send paths clear it before
          // the response.
          this.editComment.setText("");
          addComment(comment);
        } else {
          showShortToast("评论内容不能为空");
        }
      }
      break;
    case R.id.no_wifi__layout:
      // Retry reloads only the detail and switches the layouts back when the network is available
      // again.
      if (inspectNet()) {
        initData();
        this.scrollView.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.noWifiLayout.setVisibility(View.GONE);
      } else {
        this.scrollView.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.noWifiLayout.setVisibility(View.VISIBLE);
      }break;
    }
  }

  /**
   * Only rows whose comment has canRemove 1 open the popup. The position is stored first so the
   * popup's delete targets that row.
   */
  public void onItemChildClick(BaseAdapter adapter, View view, int position)
  {
    switch (view.getId()) {
    case R.id.item_father_comment__layout:
      this.position = position;
      if (this.commentList.get(position).getCanRemove().intValue() == 1) {
        showDeletePopup();
      }break;
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result 25 from request 153 (login) is handled. It reads the login flag and avatar
    // again, so the next send or collect works without opening login again.
    if (resultCode == 25)
      switch (requestCode) {
      case 153:
        this.myHeadImage = SharePrefUtil.getString("ixrolix", "headImage", "", this);
        this.isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
      }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // keyCode 4 is KEYCODE_BACK, and repeat count 0 ignores auto-repeats from a held key. It
    // mirrors the toolbar back, so the caller gets the same result, and returns true to consume
    // the event.
    if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
      if (this.isUpdates) {
        setResult(25, new Intent().putExtra("position", this.collectPosition).putExtra("collectStatus", this.isUpdate));
      }
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
