/*
 * Shows either the user agreement or the refund policy in a WebView. The int extra
 * "protocalStatus" chooses which: 1 or 2 picks the title and the shared-preference key holding the
 * URL. With no network the WebView is hidden and the no-network layout is shown instead; tapping
 * it retries the same load.
 */
package com.elvilio.ixrolix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * description：协议页
 */

public class ProtocolActivity extends AbstractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private WebView webView;

    /**
     * Stays -1 when the extra is missing; then neither case matches, the title is left as it was
     * and url stays "".
     */
    private int status = -1 ;  // 用于区分是 用户协议  还是退款政策
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);
        status = getIntent().getIntExtra("protocalStatus",-1 );
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        webView = (WebView) findViewById(R.id.content_register_protocol__webview);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        // Case 1 reads the agreement URL from "regiest_read_me" and case 2 reads the refund policy
        // URL from "returnPolicy".
        switch (status){
            case 1:
                title.setText("用户协议");
                url = SharePrefUtil.getString("ixrolix", "regiest_read_me", "", this);
                break;
            case 2:
                title.setText("退款政策");
                url = SharePrefUtil.getString("ixrolix", "returnPolicy", "", this);
                break;
        }

        // Same load-or-show-offline logic as the retry in onClick; both places set the encoding
        // before loadUrl.
        if (inspectNet()) { //判断网络连接情况
            webView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
            // GBK is used to decode pages that do not declare their own character set.
            webView.getSettings().setDefaultTextEncodingName("gbk");
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left: //返回
                finish();
                break;
            // Retries with the url chosen in initView, so a retry never changes which document is
            // shown.
            case R.id.no_wifi__layout: //重新加载
                if (inspectNet()) { //判断网络连接情况
                    webView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                    webView.getSettings().setDefaultTextEncodingName("gbk");
                    webView.loadUrl(url);
                } else {
                    webView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    //友盟统计

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts under "ProtocolActivity" here and ends under the same name in
        // onPause.
        MobclickAgent.onPageStart("ProtocolActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProtocolActivity");
        MobclickAgent.onPause(this);
    }
}
