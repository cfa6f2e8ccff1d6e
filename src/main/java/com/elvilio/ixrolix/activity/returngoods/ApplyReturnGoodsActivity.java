/*
 * Collects a return-goods request: a reason picked from a server-supplied list, optional detail
 * text, a contact name, an 11-character phone number and up to three photos. The reason list is
 * fetched on start and again on demand. The text fields are edited in separate screens, whose
 * replies arrive in onActivityResult with result code 25 and request codes 35 to 37. On submit,
 * validated input goes either straight to applyReturnGodds or first through upLoadImage, whose
 * returned strings fill images before the request is sent. A successful request opens the info
 * screen with request code 38; when that screen replies with code 25, this one passes id and flag
 * back to its caller and closes.
 */
package com.elvilio.ixrolix.activity.returngoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.BasePhotoActivity;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;
import com.elvilio.ixrolix.activity.ProtocolActivity;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.adapter.ApplyImageAdapter;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.helputils.PicassoLoader;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.ApplyReturnGoods;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.SpacesItemDecoration;
import com.elvilio.ixrolix.viewutils.selectpic.ImageConfig;
import com.elvilio.ixrolix.viewutils.selectpic.ImageSelector;
import com.elvilio.ixrolix.viewutils.wheel.OptionPicker;
import com.elvilio.ixrolix.viewutils.wheel.WheelView;
import com.ixrolix.dto.response.returnGoods.ReturnDetailResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyReturnGoodsActivity extends BasePhotoActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {
    /**
     * Loading dialog. The submit paths show it, and each outcome of the upload and request calls
     * dismisses it again.
     */
    private CustomDialog customDialog;
    PopupWindow mPopupWindow;

    private TextView title;
    private ImageView backImg;
    private TextView rightText;
    private LinearLayout selectReasonLayout;
    private TextView selectReason;
    private LinearLayout applyReasonLayout;
    private TextView applyReason;
    private LinearLayout userNameLayout;
    private TextView userName;
    private LinearLayout phoneLayout;
    private TextView phone;
    private TextView submit;
    private RecyclerView listView;
    private ApplyImageAdapter adapter;
    /**
     * Identifies the item being returned. It arrives as the "id" extra and is sent as-is in the
     * request.
     */
    private String id;
    /**
     * Replaced in onCreate by the "flag" extra. applyReturnGodds maps it to the request type.
     */
    private String flag = "";
    /**
     * Uploaded image strings sent with the request. It stays null until submit sets it, either to
     * an empty array or to one slot per picked photo.
     */
    private String[] images;

    /**
     * Column count of the photo grid.
     */
    private int num = 4;
    /**
     * Adapter data. It holds the photo cells (isAdd "0", with imagePath) in the same order as
     * path, followed by one add cell (isAdd "1") while fewer than three photos are picked.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Local paths of the picked photos. They are handed to the selector as the preselection and to
     * the browser as the images to show.
     */
    private ArrayList<String> path = new ArrayList<>();

    /**
     * An empty value keeps the refund-policy link in the toolbar hidden.
     */
    private String returnPolicy= "";


    /**
     * Reads the policy text before initView, because initView decides from it whether to show the
     * link. The reason fetch is skipped when offline; tapping the reason row later retries it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return_goods);

        returnPolicy = SharePrefUtil.getString("ixrolix", "returnPolicy", "", this);

        customDialog = new CustomDialog(this, "加载中...");
        flag = getIntent().getStringExtra("flag");
        id = getIntent().getStringExtra("id");
        initView();
        if (inspectNet()) {
            getReturnReason();
        } else {
            showTopToast();
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("退货申请");
        backImg = (ImageView) findViewById(R.id.base_toolbar__left);
        backImg.setVisibility(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.base_toolbar__right_text);
        // The link appears only when a policy text is stored; otherwise the view keeps its layout
        // default.
        if(!"".equals(returnPolicy)){
            rightText.setText("退款政策");
            rightText.setVisibility(View.VISIBLE);
        }

        selectReasonLayout = (LinearLayout) findViewById(R.id.content_apply__select_reason_layout);
        applyReasonLayout = (LinearLayout) findViewById(R.id.content_apply__reason_layout);
        userNameLayout = (LinearLayout) findViewById(R.id.content_apply__name_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.content_apply__phone_layout);

        selectReason = (TextView) findViewById(R.id.content_apply__select_reason);
        applyReason = (TextView) findViewById(R.id.content_apply__reason);
        userName = (TextView) findViewById(R.id.content_apply__name);
        phone = (TextView) findViewById(R.id.content_apply__phone);
        submit = (TextView) findViewById(R.id.content_apply__next);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, num);
        listView = (RecyclerView) findViewById(R.id.content_apply__listview);
        listView.setLayoutManager(gridLayoutManager);
        listView.addItemDecoration(new SpacesItemDecoration(10));

        // Seeds list with the lone add cell before the adapter is built, so the grid opens showing
        // just the add button.
        initDate();

        adapter = new ApplyImageAdapter(list, this);
        listView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(this);


        backImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
        selectReasonLayout.setOnClickListener(this);
        applyReasonLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Appends one add cell. It is called at setup and again whenever fewer than three photos
     * remain.
     */
    private void initDate() {
        Map<String, String> map = new HashMap<>();
        map.put("isAdd", "1");
        list.add(map);
    }

    /**
     * Stays null until a fetch returns a non-null list. A null response keeps the previous value.
     */
    private List<String> reasonList = null;

    /**
     * Set when the picker was requested before the reasons arrived; it opens once they load.
     */
    private boolean openReasonOnLoad = false;

    /**
     * 获取退货原因
     */
    private void getReturnReason(){
        // Posts an empty body, so the reply depends on nothing the user has entered.
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("return/reasons",
                new OkHttpClientManager.ResultCallback<List<String>>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                        Log.e("xxxxxx", "onError , e = " + e.getInfo());
                        showShortToast(e.getInfo());
                    }

                    @Override
                    public void onResponse(List<String> response) {
                        if (response != null) {
                            reasonList = response;
                        }
                        // Honours a tap on the reason row made while the list was still missing.
                        // The flag is cleared first so that a later fetch won't reopen the picker.
                        // If the reply is null the flag stays set.
                        if (openReasonOnLoad && reasonList != null) {
                            openReasonOnLoad = false;
                            selectReason();
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }
                }, requestNull, new TypeReference<List<String>>() {
                }
        );
    }


    /**
     * Expects images to be non-null and customDialog to be showing; both callers arrange this. It
     * still rechecks the reason, even though isNull already required one, and dismisses the dialog
     * if the reason is empty.
     */
    private void applyReturnGodds() {
        ApplyReturnGoods applyReturnGoods = new ApplyReturnGoods();
        applyReturnGoods.setId(id);
        // The giftId, wishId and orderId flags map to types 2, 1 and 3. Any other flag leaves the
        // type unset.
        if (flag.equals("giftId")){
            applyReturnGoods.setType("2");
        }else if(flag.equals("wishId")){
            applyReturnGoods.setType("1");
        }else if (flag.equals("orderId")){
            applyReturnGoods.setType("3");
        }
        // With no photos, images is the empty array set in onClick, so no images are attached to
        // the request.
        if (images.length > 0) {
            applyReturnGoods.setImages(images);
        }
        applyReturnGoods.setName(userName.getText().toString().trim());
        applyReturnGoods.setPhone(phone.getText().toString().trim());
        if (selectReason.getText().toString().trim().length() <= 0){
            showShortToast("退货原因不能为空");
            customDialog.dismiss();
        }else {
            applyReturnGoods.setReason(selectReason.getText().toString().trim());
            // The detail text is optional and is added only when it is non-blank.
            if (applyReason.getText().toString().trim().length() > 0){
                applyReturnGoods.setDetail(applyReason.getText().toString().trim());
            }

            OkHttpClientManager.postAsyn("return/request",
                    new OkHttpClientManager.ResultCallback<ReturnDetailResponse>() {
                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                            Log.e("xxxxxx", "onError , e = " + e.getInfo());
                            showShortToast(e.getInfo());
                            customDialog.dismiss();
                        }

                        @Override
                        public void onResponse(ReturnDetailResponse response) {
                            customDialog.dismiss();
                            showShortToast("提交成功");
                            // Passes isFresh "true" to the info screen. Request code 38 is shared
                            // with the image browser; onActivityResult tells the two apart by
                            // result code.
                            Intent intents = new Intent(getBaseContext(), ApplyReturnGoodsInfoActivity.class);
                            intents.putExtra("id", "" + id);
                            intents.putExtra("flag", flag);
                            intents.putExtra("isFresh", "true");
                            startActivityForResult(intents, 38);
                        }

                        @Override
                        public void onOtherError(Request request, Exception e) {
                            Log.e("xxxxxx", "onError , e = " + e.getMessage());
                            customDialog.dismiss();
                        }
                    }, applyReturnGoods, ReturnDetailResponse.class);
        }

    }

    /**
     * Uploads every picked photo (the first path.size() cells; the add cell, if any, is last),
     * and images is sized to match.
     */
    private void upLoadImage(List<Map<String, String>> list) {
        // The dialog stays up through the upload and the request that follows it, and is dismissed
        // only when either call ends.
        customDialog.show();
        // One slot per picked photo. For example, two photos give images of length 2.
        images= new String[path.size()];
        List<File> files = new ArrayList<>();
        // Reads only the first path.size() cells, so the trailing add cell is never turned into a
        // file.
        for (int index=0; index<path.size(); index++) {
            File file = new File(list.get(index).get("imagePath"));
            files.add(file);
        }

        UploadRequest upload = new UploadRequest();
        upload.setType("returnGoods");
        OkHttpClientManager.postAsyn("base/uploadImage",
                new OkHttpClientManager.ResultCallback<List<String>>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                        Log.e("xxxxxx", "onError , e = " + e.getInfo());
                        showShortToast(e.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(List<String> response) {
                        // The i-th returned string goes into images[i]. Then the return request is
                        // sent with them.
                        for (int index=0; index < response.size(); index++){
                            images[index] = response.get(index);
                            Log.i("ee", "---"+images[index]);
                        }
                        applyReturnGodds();
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                }, upload, files, new TypeReference<List<String>>() {
                }
        );
    }


    /**
     * Returns true only when every check passes. The checks run in order and only the first
     * failure is shown, e.g. a blank name with a 10-digit phone reports just the name.
     */
    private boolean isNull() {
        boolean type = false;

        if ("".equals(selectReason.getText().toString().trim())) {
            showShortToast("退货原因不能为空");
        } else if ("".equals(userName.getText().toString().trim())) {
            showShortToast("联系人姓名不能为空");
        } else if ("".equals(phone.getText().toString().trim())) {
            showShortToast("手机号码不能为空");
        } else if (11 != phone.getText().toString().trim().length()) {
            showShortToast("手机号码不对");
        }else {
            type = true;
        }
        return type;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        String info1;
        String info2;
        String info3;
        // Read up front so that each editor screen opens pre-filled with the current text.
        info2 = userName.getText().toString().trim();
        info1 = phone.getText().toString().trim();
        info3 = applyReason.getText().toString().trim();
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right_text:
                startActivity(new Intent(this, ProtocolActivity.class).putExtra("protocalStatus", 2));
                break;
            case R.id.content_apply__select_reason_layout:
                // Online with no list yet: the flag makes the picker open as soon as the refetch
                // succeeds. Offline, a list cached from an earlier fetch is still usable.
                if (inspectNet()){
                    if(reasonList == null){
                        openReasonOnLoad = true;
                        getReturnReason();
                    }
                    else {
                        selectReason();
                    }
                }else {
                    if(reasonList != null){
                        selectReason();
                    }
                    else {
                        showTopToast();
                    }
                }
                break;
            // Each editor gets its field id as both the "flag" extra and the request code.
            // onActivityResult routes its reply by that code.
            case R.id.content_apply__reason_layout:
                intent = new Intent(this, AddWordsActivity.class);
                intent.putExtra("flag", 37);
                intent.putExtra("info", info3);
                startActivityForResult(intent, 37);
                break;
            case R.id.content_apply__name_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                intent.putExtra("flag", 35);
                intent.putExtra("info", info2);
                startActivityForResult(intent, 35);
                break;
            case R.id.content_apply__phone_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                intent.putExtra("flag", 36);
                intent.putExtra("info", info1);
                startActivityForResult(intent, 36);
                break;
            case R.id.content_apply__next:
                if (inspectNet()) {
                    if (isNull()) {
                        // A list longer than one cell means at least one photo: 0 photos gives
                        // [add], 1 gives [photo, add] and 3 give three photo cells.
                        if (list.size() > 1) {
                            upLoadImage(list);
                        } else {
                            customDialog.show();
                            // An empty array lets applyReturnGodds run without an upload.
                            images = new String[0];
                            applyReturnGodds();
                        }
                    }
                }else{
                    showTopToast();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index preselected when the picker opens. It starts at 2 and then remembers the last pick, so
     * reopening shows the previous choice.
     */
    private int position = 2;

    /**
     * Builds a new picker over reasonList on each call. Callers call it only when reasonList is
     * non-null.
     */
    private void selectReason(){
        OptionPicker picker = new OptionPicker(this, reasonList);
        picker.setCycleDisable(true);
        picker.setLineVisible(false);
        picker.setShadowVisible(true);
        picker.setTopLineVisible(false);
        picker.setTextSize(13);
        picker.setCancelTextColor(getResources().getColor(R.color.black));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.black));
        picker.setSubmitTextSize(14);
        picker.setTextColor(getResources().getColor(R.color.black), getResources().getColor(R.color.gray_light));
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setColor(getResources().getColor(R.color.blue));//线颜色
        config.setAlpha(140);//线透明度
        picker.setLineConfig(config);
        picker.setBackgroundColor(getResources().getColor(R.color.white));
        picker.setSelectedIndex(position);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Stores the index as well as the text, so the next picker starts on this item.
                position = index;
                selectReason.setText(item);
            }
        });
        picker.show();
    }


    /**
     * Dispatches on the result code first. RESULT_OK carries photo paths; 25 carries an edited
     * field or the reply of the info screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> pathList;
        switch (resultCode) {
            case RESULT_OK:
                // Code 38 with RESULT_OK is the image browser returning the remaining paths under
                // "imagePath". Any other request code is read as the selector's "select_result"
                // list.
                if (requestCode ==  38) {
                    pathList = (List<String>) data.getSerializableExtra("imagePath");
                    
                }else {
                    pathList = data.getStringArrayListExtra("select_result");
                }
                Log.i("ee", "---------" + pathList.size());
                // Replaces both lists instead of appending, because every reply carries the full
                // current selection, deletions included.
                path.clear();
                path.addAll(pathList);
                list.clear();
                Map<String, String> map;
                for (int index = 0; index < pathList.size(); index++) {
                    map = new HashMap<>();
                    map.put("imagePath", pathList.get(index));
                    map.put("isAdd", "0");
                    list.add(map);
                }
                // Matches the selector's limit of three. For example, 2 paths give two photo cells
                // plus the add cell, while 3 paths give no add cell.
                if (list.size() < 3) {
                    initDate();
                }
                adapter.notifyDataSetChanged();
                break;
            case 25:
                switch (requestCode) {
                    case 35:
                        userName.setText(data.getStringExtra("info"));
                        break;
                    case 36:
                        phone.setText(data.getStringExtra("info"));
                        break;
                    case 37:
                        applyReason.setText(data.getStringExtra("info"));
                        break;
                    // The info screen opened after a successful request replied. Its id and flag
                    // are forwarded with isFresh "true" and this screen closes.
                    case 38:
                        id = data.getStringExtra("id");
                        flag = data.getStringExtra("flag");
                        setResult(25, new Intent().putExtra("id", id).putExtra("flag", flag).putExtra("isFresh", "true"));
                        finish();

                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }


    /**
     * Only the last cell can be the add cell, so both conditions are checked before the selector
     * opens. Any other tap opens the browser at that photo.
     */
    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        if (position == list.size() - 1 && list.get(position).get("isAdd").equals("1")) {
            // Multi-select is capped at three and preselects the current path list. The selector's
            // result returns through onActivityResult as "select_result".
            ImageConfig imageConfig = new ImageConfig.Builder(
                    this, new PicassoLoader())
                    .steepToolBarColor(getResources().getColor(R.color.yellow_light))
                    .titleBgColor(getResources().getColor(R.color.yellow_light))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.white))
                    .mutiSelect()
                    .mutiSelectMaxSize(3)
                    .pathList(path)
                    .filePath("/ImageSelector/Pictures")
                    .showCamera()
                    .build();

            ImageSelector.open(imageConfig);
        } else {
            // The browser receives every path plus the tapped position, with deletion enabled. Its
            // reply comes back as RESULT_OK under request code 38.
            Intent intent = new Intent(getBaseContext(), BrowseImageViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("imageUrl", path);
            intent.putExtra("isShowDelete", "isShow");
            startActivityForResult(intent, 38);
        }
    }

    /**
     * Starts analytics page tracking for this screen, paired with the end call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart( "ApplyReturnGoodsActivity" );
        MobclickAgent.onResume(this);
    }
    /**
     * Ends the page tracking begun in onResume, so each visible period is recorded once.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "ApplyReturnGoodsActivity" );
        MobclickAgent.onPause(this);
    }


}
