/*
 * Loads the "url" extra in a WebView with JavaScript enabled, keeps navigation inside the view and
 * copies each page title into the toolbar. Without a connection it shows the no-network layout
 * instead, and tapping that layout retries. The toolbar back icon and the back key both step back
 * through the WebView history before leaving the screen.
 */
package com.elvilio.ixrolix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;

/** In-app browser for the extra "url"; the toolbar shows the page title. */
public class WebviewActivity extends AbstractActivity implements View.OnClickListener {
    private WebView webView;
    private TextView title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        ImageView back = (ImageView) findViewById(R.id.base_toolbar__left);
        webView = (WebView) findViewById(R.id.webview__web);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
        load();
    }

    private void load() {
        if (inspectNet()) {
            webView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
            // A retry loads the original url again, not the last page visited.
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here is the back icon, goes through onBackPressed so it shares
        // the history handling.
        if (v.getId() == R.id.no_wifi__layout) {
            load();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
