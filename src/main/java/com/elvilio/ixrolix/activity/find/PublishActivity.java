/*
 * Lets the user write a community post, pick up to nine pictures, upload them and then publish the
 * text with the returned picture URLs. The picker and the image browser report back through
 * onActivityResult, which rebuilds both the local path list and the adapter rows, keeping a
 * trailing add tile while fewer than nine pictures are chosen. Tapping send checks the network and
 * starts upLoadImage only when at least one picture is present. A successful upload fills images
 * and then calls goPublish, which posts the text and URLs and closes the screen on success.
 */
package com.elvilio.ixrolix.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.BasePhotoActivity;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.PublishImageAdapter;
import com.elvilio.ixrolix.content.findpager.CommunityContent;
import com.elvilio.ixrolix.helputils.PicassoLoader;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.elvilio.ixrolix.requestdata.publishRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.SpacesItemDecoration;
import com.elvilio.ixrolix.viewutils.selectpic.ImageConfig;
import com.elvilio.ixrolix.viewutils.selectpic.ImageSelector;
import com.ixrolix.dto.response.discover.CommunityResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布界面
 */
public class PublishActivity extends BasePhotoActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private TextView title;
    private ImageView back;
    private TextView send;
    private LinearLayout parent;
    private EditText words;
    private LinearLayout addGoodLayout;
    private LinearLayout goodLayout;
    private TextView good;
    private ImageView deleteGood;
    private RecyclerView listView;
    private PublishImageAdapter adapter;
    /**
     * One progress dialog shared by both requests; each request shows it and every callback of
     * that request dismisses it.
     */
    private CustomDialog customerDialog;
    /**
     * Column count of the picture grid, so pictures are laid out four per row.
     */
    private int num = 4;
    /**
     * Rows backing the adapter; a picture row holds "imagePath" plus "isAdd" = "0", the add tile
     * holds only "isAdd" = "1" and, when present, is always the last row.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private String innerUser;
    /**
     * Server URLs of uploaded pictures, in the same order as the uploaded files; null until the
     * first upload, and read by goPublish.
     */
    private String[] images;
    /**
     * Local paths of the selected pictures only, without the add tile; given to the picker as its
     * preselection and to the browser as its image list.
     */
    private ArrayList<String> path = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        customerDialog = new CustomDialog(this, "请稍后。。。");
        innerUser = SharePrefUtil.getString("ixrolix", "phone", "", this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        send = (TextView) findViewById(R.id.base_toolbar__right_text);
        send.setVisibility(View.VISIBLE);
        send.setText("发送");
        parent = (LinearLayout) findViewById(R.id.content_publish__parent);
        words = (EditText) findViewById(R.id.content_publish__edit);
        words.setHint("您此刻的想法...");
        addGoodLayout = (LinearLayout) findViewById(R.id.content_publish__add_good_layout);
        goodLayout = (LinearLayout) findViewById(R.id.content_publish__good_layout);
        good = (TextView) findViewById(R.id.content_publish__good);
        deleteGood = (ImageView) findViewById(R.id.content_publish__delete_good);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, num);
        listView = (RecyclerView) findViewById(R.id.content_publish__listview);
        listView.setLayoutManager(gridLayoutManager);
        listView.addItemDecoration(new SpacesItemDecoration(10));
        // Must run before the adapter is built so the grid starts with just the add tile.
        initDate();
        adapter = new PublishImageAdapter(list, this);
        listView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        addGoodLayout.setOnClickListener(this);
        good.setOnClickListener(this);
        deleteGood.setOnClickListener(this);
    }


    /**
     * Appends the add-tile row at the end of list; callers rely on it staying last.
     */
    private void initDate() {
        Map<String, String> map = new HashMap<>();
        map.put("isAdd", "1");
        list.add(map);
    }

    /**
     * 发送信息
     */
    private void goPublish() {

        // Only reached from the upload callback, so images has already been assigned by
        // upLoadImage.
        customerDialog.show();
        publishRequest publishRequest = new publishRequest();
        if (images.length > 0) {
            publishRequest.setImages(images);
        }
        // The post text is trimmed before sending.
        publishRequest.setTitle(words.getText().toString().trim() + "");

        OkHttpClientManager.postAsyn("discover/expo/publish", new OkHttpClientManager.ResultCallback<CommunityResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(CommunityResponse response) {
                // The dialog is dismissed before finish so it is not left attached to a closing
                // window.
                customerDialog.dismiss();
                CommunityContent.getCommunity("");
                finish();
                showShortToast("上传成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                customerDialog.dismiss();
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, publishRequest, CommunityResponse.class);

    }

    /**
     * 上传图片
     *
     * @param list 已选图片列表
     */

    private void upLoadImage(List<Map<String, String>> list) {

        customerDialog.show();
        // 末尾的添加按钮项不是图片，不参与上传
        int count = list.size();
        // Only the last row can be the add tile. Three pictures plus the tile give size 4 and
        // count 3; nine pictures have no tile, so count stays 9.
        if ("1".equals(list.get(count - 1).get("isAdd"))) {
            count--;
        }
        // Sized to the picture count so each slot lines up with the file at the same index.
        images = new String[count];
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows below count are always picture rows, so "imagePath" is present.
            File file = new File(list.get(i).get("imagePath"));
            files.add(file);
        }
        //上传图片，type为"discover"，即为社区图片是需补充的参数
        UploadRequest upload = new UploadRequest();
        upload.setType("discover");
        // All files go up in one request tagged "discover". On failure the dialog closes and
        // nothing is published; on success the URLs are copied into images in order and publishing
        // follows.
        OkHttpClientManager.postAsyn("base/uploadImage", new OkHttpClientManager.ResultCallback<List<String>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(List<String> response) {
                customerDialog.dismiss();
                for (int i = 0; i < response.size(); i++) {
                    images[i] = response.get(i);
                    Log.i("ee", "---" + images[i]);
                }
                // goPublish shows the dialog again for the second request.
                goPublish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customerDialog.dismiss();
            }
        }, upload, files, new TypeReference<List<String>>() {
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right_text:
                if (inspectNet()) {
                    // A list holding only the add tile has size 1, so send does nothing until at
                    // least one picture is chosen; a text-only post is never sent.
                    if (list.size() > 1) {
                        upLoadImage(list);
                    }
                } else {
                    showTopToast();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Only the last row with "isAdd" = "1" opens the picker. With nine pictures the last row
        // is a picture, so tapping it opens the browser instead.
        if (position == list.size() - 1 && list.get(position).get("isAdd").equals("1")) {
            //自己封装配置
            ImageConfig imageConfig = new ImageConfig.Builder(
                    this, new PicassoLoader())
                    // 状态栏颜色
                    .steepToolBarColor(getResources().getColor(R.color.yellow_light))
                    // 标题的背景颜色
                    .titleBgColor(getResources().getColor(R.color.yellow_light))
                    // 提交按钮字体的颜色
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    // 标题颜色
                    .titleTextColor(getResources().getColor(R.color.white))
                    // 开启多选
                    .mutiSelect()
                    .mutiSelectMaxSize(9)
                    .pathList(path)
                    .filePath("/ImageSelector/Pictures")
                    // 开启拍照功能
                    .showCamera()
                    .build();
            // The picker's selection comes back to onActivityResult under "select_result".
            ImageSelector.open(imageConfig);   // 开启图片选择器
        } else {
            Intent i = new Intent(getBaseContext(), BrowseImageViewActivity.class);
            i.putExtra("position", position);
            // The tapped position indexes path directly, because the add tile is last and every
            // earlier row is the picture at the same index.
            i.putExtra("imageUrl", path);
            i.putExtra("isShowDelete", "isShow");
            // Request code 35 marks the browser result, whose "imagePath" list then replaces the
            // whole selection.
            startActivityForResult(i, 35);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current selection and grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            List<String> pathList;
            // Any other request code is read as a picker result.
            if (requestCode == 35) {
                pathList = (List) data.getSerializableExtra("imagePath");
            } else {
                pathList = data.getStringArrayListExtra("select_result");
            }

            Log.i("ee", "---------" + pathList.size());
            //集合刷新
            path.clear();
            path.addAll(pathList);
            // list is rebuilt from scratch so its picture rows stay in step with path.
            list.clear();
            for (int i = 0; i < pathList.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("imagePath", pathList.get(i));
                map.put("isAdd", "0");
                list.add(map);
            }
            //适配器刷新
            if (list.size() < 9) {
                // The add tile is restored only below nine pictures, matching the picker limit of
                // nine; for example, eight pictures give nine rows, but nine pictures give no
                // tile.
                initDate();
            }

            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("PublishActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("PublishActivity");
        // Paired with MobclickAgent.onResume so the session time covers only the visible period.
        MobclickAgent.onPause(this);
    }

}
