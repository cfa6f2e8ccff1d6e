/*
 * Shows and edits the signed-in user's profile. On create it posts to "user/profile" and fills the
 * rows. Each row opens an editor activity, and a result code of 25 comes back to onActivityResult,
 * which updates the label and posts the one changed field to "user/profile/update". Avatar
 * pictures from the camera or gallery are scaled for display, uploaded to "base/uploadImage", and
 * the returned URL is then saved as the head image. Successful updates set isUpdate and record the
 * new nickname, sex code or head URL, which are handed back with result code 25 when the user
 * leaves by the toolbar arrow or the back key; the WeChat row either opens the bound-account
 * screen or starts a WeChat authorization, and logout clears the cached prefs and restarts at the
 * login screen.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.BasePhotoActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.helputils.BitmapUtils;
import com.elvilio.ixrolix.helputils.ImageFileUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.wxapi.WXEntryActivity;
import com.ixrolix.dto.response.user.UserProfileResponse;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的信息
 */
public class MyInfoActivity extends BasePhotoActivity implements View.OnClickListener {

    private TextView title, nickName, sex, address, phone, wechat, exit;
    private ImageView back, headImage;
    private RelativeLayout parent;
    private LinearLayout headImageLayout, nickNameLayout, sexLayout, addressLayout, phoneLayout, wechatLayout;
    /**
     * imagePath keeps the last local avatar file. nameStr, headUrlStr and sexStr are filled only
     * when the server accepts an update, and a field not changed this session goes back to the
     * caller as an empty string.
     */
    private String imagePath = "", nameStr = "", headUrlStr = "", sexStr = "";
    /**
     * Set by getMyInfo's success callback and null until then; the WeChat row checks it before
     * reading the openid.
     */
    private UserProfileResponse userProfileResponse;
    /**
     * Becomes true on the first successful profile update; only then do the toolbar arrow and the
     * back key call setResult(25, ...).
     */
    private boolean isUpdate = false;

    //设置防止重复点击事件
    private final int MIN_CLICK_DELAY_TIME = 2500;
    /**
     * Time in milliseconds of the last accepted bind tap. With MIN_CLICK_DELAY_TIME, a tap within
     * 2500 ms of it is ignored: taps at 10000 and 11000 ms send one request, while a third tap at
     * 13000 ms sends another (13000 - 10000 = 3000 > 2500).
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Reset so a recreated activity starts with nothing to report back.
        isUpdate = false;
        // Views must be bound before getMyInfo runs, because its callback writes into them.
        initView();
        //判断网络状态
        if (inspectNet()) {
            // When offline, the screen keeps only the nickname passed in the intent extra.
            getMyInfo();
        } else {
            showTopToast();
        }
    }


    /**
     * 初始化
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("个人信息");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        parent = (RelativeLayout) findViewById(R.id.content_my_info__parent);
        headImage = (ImageView) findViewById(R.id.content_my_info__head_img);
        nickName = (TextView) findViewById(R.id.content_my_info__nick_name);
        sex = (TextView) findViewById(R.id.content_my_info__sex);
        address = (TextView) findViewById(R.id.content_my_info__address);
        phone = (TextView) findViewById(R.id.content_my_info__phone);
        wechat = (TextView) findViewById(R.id.content_my_info__wechat);
        exit = (TextView) findViewById(R.id.exit);

        // Shows the caller's nickname at once; getMyInfo overwrites it when the profile arrives.
        nickName.setText(getIntent().getStringExtra("nickName"));
        headImageLayout = (LinearLayout) findViewById(R.id.content_my_info__head_img_layout);
        nickNameLayout = (LinearLayout) findViewById(R.id.content_my_info__nick_name_layout);
        sexLayout = (LinearLayout) findViewById(R.id.content_my_info__sex_layout);
        addressLayout = (LinearLayout) findViewById(R.id.content_my_info__address_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.content_my_info__phone_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.content_my_info__wechat_layout);

        // Every row uses this activity as its listener, and onClick dispatches on the view id.
        back.setOnClickListener(this);
        headImageLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    /**
     * 所有的点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left: //改变用户的个人信息后，返回时把新的数据传给上一页面
                // Only the fields recorded by updateInfo's success callback are sent. onKeyDown
                // repeats the same step for the hardware back key.
                if (isUpdate)
                    setResult(25, new Intent().putExtra("nickName", nameStr).putExtra("sex", sexStr).putExtra("headImage", headUrlStr));
                finish();
                break;
            case R.id.content_my_info__head_img_layout:  //  修改头像
                // Opens a popup over the root layout to change the avatar.
                new PopupWindows(MyInfoActivity.this, parent);
                break;
            case R.id.content_my_info__nick_name_layout:  //  修改昵称
                Intent intent = new Intent(this, MyNickNameActivity.class);
                // The current label is passed so the editor starts from it; request code 5 routes
                // the reply in onActivityResult.
                intent.putExtra("nickName", nickName.getText().toString().trim());
                startActivityForResult(intent, 5);
                break;
            case R.id.content_my_info__sex_layout:  //  修改性别
                Intent intents = new Intent(this, MySexActivity.class);
                intents.putExtra("sex", sex.getText().toString());
                startActivityForResult(intents, 7);
                break;
            case R.id.content_my_info__address_layout: //  地址
                Intent areaInit = new Intent(this, ProvinceActivity.class);
                startActivityForResult(areaInit, 35);
                break;
            case R.id.content_my_info__wechat_layout: //  绑定、解绑微信
                // With no profile loaded yet, the binding state is unknown, so this tap only
                // retries the fetch and the user has to tap again.
                if (userProfileResponse == null) {
                    if (inspectNet()) {
                        getMyInfo();
                    } else {
                        showTopToast();
                    }
                } else if (userProfileResponse.getOpenid() != null && userProfileResponse.getOpenid().toString().trim().length() > 0) {
                    // A non-blank openid means WeChat is already bound, so the bound-account
                    // screen opens with request code 52.
                    Intent intents1 = new Intent(this, WxInfoActivity.class);
                    startActivityForResult(intents1, 52);
                } else {
                    showBindDialog();
                }
                break;
            case R.id.exit:
                // Logout blanks the token, avatar, nickname and user id in the "ixrolix" prefs and
                // sets flag to "0". It then closes every activity before opening the login screen
                // with isPager naming this page.
                SharePrefUtil.putString("ixrolix", "token", "", this);
                SharePrefUtil.putString("ixrolix", "headImage", "", this);
                SharePrefUtil.putString("ixrolix", "nickName", "", this);
                SharePrefUtil.putString("ixrolix", "userId", "", this);
                SharePrefUtil.putString("ixrolix", "flag", "0", this);
                Application.getInstance().finishAllActivity();
                startActivity(new Intent(this, LoginActivity.class).putExtra("isPager", "MyInfoActivity"));
                break;
        }
    }

    /**
     * 绑定微信dialog
     */
    private void showBindDialog() {//初始化Dialog布局
        // Inflated with a null parent because the dialog supplies its own window.
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        //创建Alert对话框
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        // Not cancelable, so only the cancel or submit button closes it.
        builder.setCancelable(false);
        builder.show();
        //初始化Dialog控件
        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        //设置Dialog内容
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("确定绑定微信?");
       //取消点击事件
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        //提交点击事件
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, whether or not a request is then sent.
                builder.dismiss();
                if (inspectNet()) {
                    // The double-tap guard compares the current time against lastClickTime and
                    // updates it only when a request is actually sent.
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        final CustomDialog customDialog = new CustomDialog(MyInfoActivity.this,"请稍后...");
                        customDialog.show();
                        // The API object and the wxLogin value are stored in LoginActivity's
                        // static fields rather than in locals, so they outlive this dialog.
                        LoginActivity.msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
                        LoginActivity.msgApi.registerApp("YOUR_WECHAT_APP_ID");
                        final SendAuth.Req req = new SendAuth.Req();
                        LoginActivity.wxLogin = 2;
                        // The snsapi_userinfo scope asks WeChat for profile authorization. The
                        // state string goes out with the request and is returned with the reply.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        LoginActivity.msgApi.sendReq(req);
                        customDialog.dismiss();
                    }
                } else {
                    showTopToast();
                }

            }
        });
    }

    /**
     * onActivityResult返回事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // From the editors, only result code 25 is handled, and the request code picks the field.
        if (resultCode == 25) {
            switch (requestCode) {
                case 5: //修改昵称
                    // The nickname editor replies under the key "nickNames", not "nickName".
                    String nickNames = data.getStringExtra("nickNames");
                    Log.i("ee", "------------------------" + nickNames);
                    if (inspectNet()) {
                        // The label changes only when online; when offline the edit is dropped and
                        // a toast is shown.
                        nickName.setText(nickNames);
                        updateInfo("nickName", nickNames);
                    } else {
                        showTopToast();
                    }

                    break;
                case 7: //修改性别
                    String sex1 = data.getStringExtra("sex");
                    if (inspectNet()) {
                        sex.setText(sex1);
                        // The server takes sex as a code: "男" becomes "1" and "女" becomes "2". Any
                        // other text changes the label but sends nothing.
                        if (sex1.equals("男")) {
                            updateInfo("sex", "1");
                        } else if (sex1.equals("女")) {
                            updateInfo("sex", "2");
                        }
                    } else {
                        showTopToast();
                    }

                    break;
                case 35: //返回改变地区的信息
                    if (inspectNet()) {
                        // The area picker returns both a display name for the label and the areaId
                        // that is posted to the server.
                        address.setText(data.getStringExtra("cityName"));
                        updateInfo("areaId", data.getStringExtra("areaId"));
                    } else {
                        showTopToast();
                    }

                    break;
                case 52: //返回绑定、解绑微信的信息
                    if (inspectNet()) {
                        String sign = data.getStringExtra("unbind");
                        // Only an "unbind" extra of "yes" triggers a reload, which refreshes the
                        // WeChat row.
                        if ("yes".equals(sign)) {
                            getMyInfo();
                        }
                    } else {
                        showTopToast();
                    }
                    break;
                case 153: //返回绑定微信的信息
                    // On a failed bind (isSuccess false), this screen closes as well, reporting
                    // isSuccess false with result code 25. A success reloads the profile.
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        if (inspectNet()) {
                            getMyInfo();
                        } else {
                            showTopToast();
                        }
                    } else {
                        setResult(25, new Intent().putExtra("isSuccess", false));
                        finish();
                    }
                    break;
            }
        }
        //调用系统相机拍照或相册后返回当前Activity
        if (resultCode == RESULT_OK) {
            if (!mIsKitKat) {
                switch (requestCode) {
                    case 2: //手机拍照上传头像
                        if (resultCode == RESULT_OK) {
                            // 添加头像
                            if (inspectNet()) {
                                // Camera results upload the stored mPublishPhotoPath rather than
                                // reading the returned intent.
                                updateImage(mPublishPhotoPath);
                            } else {
                                showTopToast();
                            }
                        } else {
                            showShortToast("取消了拍照");
                        }
                        break;
                    case 4:  //打开系统相册后填充头像
                        if (resultCode == RESULT_CANCELED) {
                            showShortToast("取消了选择图片");
                        } else if (resultCode == RESULT_OK) {
                            if (data != null && data.getData() != null) {
                                // getPhotoName turns the content Uri into a file path for upload.
                                String path = getPhotoName(data.getData(), true, "");
                                if (inspectNet()) {
                                    updateImage(path);
                                } else {
                                    showTopToast();
                                }
                            }
                        }
                        break;
                }
            } else {
                switch (requestCode) {
                    case 1:
                        if (resultCode == RESULT_OK) { // 添加头像
                            if (inspectNet()) {
                                updateImage(mPublishPhotoPath);
                            } else {
                                showTopToast();
                            }
                        } else {
                            showShortToast("取消了拍照");
                        }
                        break;

                    case 3:// 手机选取图片
                        if (resultCode == RESULT_CANCELED) {
                            showShortToast("取消了选择图片");
                        } else if (resultCode == RESULT_OK) {
                            if (data != null && data.getData() != null) {
                                // ImageFileUtils.getPath resolves the Uri. A null result means
                                // there is no readable file path, so the user is told instead of
                                // an upload being started.
                                String path = ImageFileUtils.getPath(this, data.getData());
                                if (path == null) {
                                    showShortToast("无法读取该图片");
                                } else if (inspectNet()) {
                                    updateImage(path);
                                } else {
                                    showTopToast();
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onRestart() {    //返回绑定微信的信息
        super.onRestart();
        // When the string flag equals "true" on return to this screen, the profile is reloaded so
        // the WeChat row reflects the bind.
        if ("true".equals(WXEntryActivity.BindWxFlag)) {
            getMyInfo();
        }

    }

    /**
     * 获取我的信息
     */
    private void getMyInfo() {
        RequestNull requestNull = new RequestNull();
        // RequestNull carries no fields. The reply is parsed into UserProfileResponse and stored
        // before the views are filled.
        OkHttpClientManager.postAsyn("user/profile", new OkHttpClientManager.ResultCallback<UserProfileResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(UserProfileResponse response) {
                userProfileResponse = response;
                nickName.setText(response.getNickName());
                // Sex code 1 shows "男"; every other code shows "女".
                if (response.getSex() == 1) {
                    sex.setText("男");
                } else {
                    sex.setText("女");
                }
                // Glide loads the avatar URL, using the default head image as both placeholder and
                // error image; dontAnimate skips the transition into the ImageView.
                Glide.with(MyInfoActivity.this.getBaseContext()).load(response.getHeadImgUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).error(R.mipmap.head_image_default).into(headImage);

                address.setText(response.getArea());
                phone.setText(response.getPhone());
                // A null or blank openid shows the unbound state, using the same test as the
                // WeChat row in onClick.
                if (response.getOpenid() != null && response.getOpenid().toString().trim().length() > 0) {
                    wechat.setText("已绑定");
                } else {
                    wechat.setText("未绑定");
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestNull, UserProfileResponse.class);
    }

    /**
     * 更改信息
     */
    private void updateInfo(final String flag, final String str) {
        // The flag picks which single field of RequestId is set; an unknown flag posts a request
        // with none of them set.
        RequestId requestId = new RequestId();
        if (flag.equals("nickName")) {
            requestId.setNickName(str);
        } else if (flag.equals("areaId")) {
            requestId.setAreaId(str);
        } else if (flag.equals("sex")) {
            requestId.setSex(str);
        } else if (flag.equals("headImage")) {
            requestId.setHeadImgUrl(str);
        }
        OkHttpClientManager.postAsyn("user/profile/update", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // isUpdate is set for every successful update, including areaId, although the area
                // is not returned to the caller.
                isUpdate = true;
                if (flag.equals("headImage")) {
                    // The head URL saved here is also what goes back to the caller as headImage.
                    SharePrefUtil.putString("ixrolix", "headImage", str, MyInfoActivity.this);
                    headUrlStr = str;
                } else if (flag.equals("nickName")) {
                    // The nickname and head image are also cached in the "ixrolix" prefs. Sex is
                    // not.
                    SharePrefUtil.putString("ixrolix", "nickName", str, MyInfoActivity.this);
                    nameStr = str;
                } else if (flag.equals("sex")) {
                    // sexStr holds the code "1" or "2", not the label.
                    sexStr = str;
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("保存失败");
            }
        }, requestId, ResponseData.class);
    }

    /**
     * 加载图片
     *
     * @param path
     */
    private void updateImage(String path) {
        try {
            // The scaled bitmap is shown before the upload, so the new avatar appears even if the
            // upload later fails. An IOException while reading the file skips the upload.
            headImage.setImageBitmap(BitmapUtils.revitionImageSize(path));
            imagePath = path;
            upLoadImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     *
     * @param path
     */
    private void upLoadImage(final String path) {
        List<File> files = new ArrayList<File>();
        // The progress dialog is dismissed in each of the three callbacks.
        final CustomDialog customerDialog = new CustomDialog(this, "请稍后。。。");
        customerDialog.show();
        File file = new File(path);
        files.add(file);

        UploadRequest upload = new UploadRequest();
        // The type "my" is sent along with the single file.
        upload.setType("my");
        OkHttpClientManager.postAsyn("base/uploadImage", new OkHttpClientManager.ResultCallback<List<String>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(List<String> response) {
                customerDialog.dismiss();
                // The first URL in the returned list becomes the head image, and updateInfo posts
                // it and caches it on success. "上传成功" is shown right away, before that profile
                // update finishes.
                updateInfo("headImage", response.get(0));
                showShortToast("上传成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                customerDialog.dismiss();
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }

        }, upload, files, new TypeReference<List<String>>() {
        });
    }

    /**
     * 监听物理返回键
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean isBack = false;
        // Only the first back-key event is handled here; repeats from a held key go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            isBack = true;
            //改变用户的个人信息后，用户返回时，把新的数据传给上一页面
            if (isUpdate)
                setResult(25, new Intent().putExtra("nickName", nameStr).putExtra("sex", sexStr).putExtra("headImage", headUrlStr));
            // Returning true consumes the key, so the default back handling does not also run.
            finish();
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * 统计该页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MyInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started.
        MobclickAgent.onPageEnd("MyInfoActivity");
        MobclickAgent.onPause(this);
    }

}
