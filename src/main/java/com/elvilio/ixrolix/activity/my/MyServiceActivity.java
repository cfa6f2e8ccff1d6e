/*
 * Shows customer-service phone numbers and a QR code image, both taken from the launching intent.
 * initView adds one tappable row per number and loads the image with Glide. Tapping a row opens
 * showPhoneService, which asks for confirmation and places the call. The save button runs saveOR:
 * it fetches the same image URL as a full-size bitmap on a new thread and hands it to
 * saveImageToGallery. That method writes a JPEG to external storage, asks the media scanner to
 * index it and reports the outcome on the UI thread.
 */
package com.elvilio.ixrolix.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MyServiceActivity extends AbstractActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_SAVE_IMG = 10;
    /**
     * Request code passed when asking for the CALL_PHONE permission in showPhoneService.
     */
    private static final int REQUEST_CODE_CALL = 11;

    private TextView title;
    private ImageView back;

    private LinearLayout parent;
    private TextView saveORcode;
    private ImageView orCode;

    private List<String> phoneList;
    private String orCodeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        // This is an unchecked cast from the serializable extra. If the extra is missing,
        // phoneList is null and no rows are added.
        phoneList = (List<String>) getIntent().getSerializableExtra("phoneList");
        orCodeStr = getIntent().getStringExtra("orCode");
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("客服电话");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        parent = (LinearLayout) findViewById(R.id.content_my_service__parent);
        saveORcode = (TextView) findViewById(R.id.content_my_service__save);
        orCode = (ImageView) findViewById(R.id.content_my_service__or_code);

        back.setOnClickListener(this);
        saveORcode.setOnClickListener(this);

        // The container is made visible inside the loop, so with a null or empty list it keeps the
        // visibility its layout gives it.
        if (phoneList != null) {
            for (int i = 0; i < phoneList.size(); i++) {
                parent.setVisibility(View.VISIBLE);
                parent.addView(phoneLayout(phoneList.get(i)));
            }
        }

        // The placeholder and the error image are the same, so a failed load looks the same as one
        // still in progress.
        Glide.with(Application.getInstance().getCurrentActivity().getBaseContext())
                .load(orCodeStr)
                .dontAnimate()
                .placeholder(R.mipmap.image_loading)//默认图片
                .error(R.mipmap.image_loading)//异常时候显示的图片
                .into(orCode);
    }

    private View phoneLayout(final String phone) {
        View phoneView = View.inflate(getBaseContext(), R.layout.item_string, null);
        TextView textView = (TextView) phoneView.findViewById(R.id.fragment_my__service_phone);
        textView.setText(phone);
        // Each row's listener captures its own number, so a tap always dials the number shown on
        // that row.
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneService(phone);
            }
        });
        return phoneView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_my_service__save:
                saveOR();
                break;
            default:
                break;
        }

    }

    private void saveOR() {
        // Glide's get() blocks until the bitmap is ready, so the load runs on a new thread instead
        // of the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // SIZE_ORIGINAL keeps the saved image at its source resolution rather than the
                    // size of the on-screen view.
                    bitmap = Glide.with(Application.getInstance().getApplicationContext())
                            .load(orCodeStr)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // If the load was interrupted or failed, bitmap stays null, and nothing is saved
                // or shown to the user.
                if (bitmap != null) {
                    saveImageToGallery(bitmap);
                }
            }
        }).start();

    }

    private void saveImageToGallery(Bitmap bitmap) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "rehomes"; //rehomes 表示app的文件夹
        // mkdir creates only this last folder, so it relies on the external storage root already
        // existing.
        File appDir = new File(storePath);
        if (!appDir.exists()) {    //rehomes不存在就新建rehomes文件夹
            appDir.mkdir();
        }
        // The millisecond timestamp gives each save its own file name, so repeated saves add new
        // files rather than overwrite one.
        String fileName = System.currentTimeMillis() + ".jpg";  //这里就保存一张图片 。
        File file = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The image is compressed at quality 60 of 100. The return value of compress decides
            // which toast is shown later, whether the write succeeded or not.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //把文件插入到系统图库 ，路径即为系统图库存储下面的rehomes/并非app目录的文件夹
            Uri uri = Uri.fromFile(file);
            // The scan broadcast lets the gallery pick up the new file without waiting for a full
            // media rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // This runs on the worker thread, so the toast is shown on the UI thread and the
            // worker ends.
            final String message = isSuccess ? "保存二维码成功" : "保存二维码失败";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(message);
                }
            });
        } catch (IOException e) {
            // An IOException is only printed, so in that case no toast appears.
            e.printStackTrace();
        }

    }


    /**
     * The dialog cannot be cancelled, so only its two buttons close it. An empty number shows a
     * message and leaves the dialog open. ACTION_CALL dials directly rather than opening the
     * dialer, which requires the CALL_PHONE permission; it is asked for first when not granted.
     */
    private void showPhoneService(final String phone) {
        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();
        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        title.setText("联系服务人员");
        message.setText("拨打   " + phone);
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(phone)) {
                    TelephonyManager mTelephonyManager = (TelephonyManager)
                            Application.getInstance().getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    // The SIM check comes before the permission check, so with no SIM the user is
                    // never asked for the permission.
                    int simState = mTelephonyManager.getSimState();
                    if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                        Toast.makeText(getBaseContext(), "请确认sim卡是否插入或者sim卡暂时不可用！",
                                Toast.LENGTH_SHORT).show();
                    } else if (ContextCompat.checkSelfPermission(MyServiceActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The call is placed on the next tap once the user has allowed it.
                        ActivityCompat.requestPermissions(MyServiceActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL);
                    } else {
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + phone));
                        Application.getInstance().getCurrentActivity().startActivity(phoneIntent);
                    }
                    // Reached after each of the three branches, so the dialog closes even when the
                    // call was not placed.
                    builder.dismiss();
                } else {
                    Toast.makeText(Application.getInstance().getCurrentActivity(), "电话为空",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyServiceActivity");
        MobclickAgent.onResume(MyServiceActivity.this); // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyServiceActivity");
        MobclickAgent.onPause(MyServiceActivity.this); // 友盟统计
    }
}
