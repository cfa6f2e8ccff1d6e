/*
 * Full-screen viewer for one image bundled in the app's assets, shown in a zoomable
 * SubsamplingScaleImageView. The close button, the go button and the device back key all do the
 * same thing: they start MainActivity and finish this screen.
 */
package com.elvilio.ixrolix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.viewutils.PhotoView;
import com.umeng.analytics.MobclickAgent;

public class RaiderPhotoViewActivity extends AbstractActivity implements View.OnClickListener {
    private TextView back;
    private TextView go;
    private SubsamplingScaleImageView imageView;

    private PhotoView mPhotoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view2);
        initView();
    }

    /**
     * 初始化view及相关控件
     */
    private void initView() {
        imageView = (SubsamplingScaleImageView) findViewById(R.id.photo_view);
        // Loads the image from the app's assets folder; the subsampling view decodes tiles as
        // needed, so a large image can be zoomed.
        imageView.setImage(ImageSource.asset("ixrolix_raiders.jpg"));

        back = (TextView) findViewById(R.id.photo_view_back);
        go = (TextView) findViewById(R.id.photo_view_go);

        // Alpha 130 of 255 makes the close button's background about half transparent; only that
        // button is changed.
        back.getBackground().setAlpha(130);//0~255透明度值
        back.setOnClickListener(this);
        go.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share the same action, starting MainActivity from the app's current
            // activity and then finishing this one.
            case R.id.photo_view_back: //关闭
                //返回到主页
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.photo_view_go: //去首页
                //返回到主页
                Intent intent1 = new Intent(Application.getInstance().getCurrentActivity(), MainActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes to MainActivity instead of returning to the previous
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //设备自带返回键触发事件
            //返回到主页
            Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts under "RaiderPhotoViewActivity" here and ends under the same name in
        // onPause.
        MobclickAgent.onPageStart("RaiderPhotoViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RaiderPhotoViewActivity");
        MobclickAgent.onPause(this);
    }

}
