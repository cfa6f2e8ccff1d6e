/*
 * Collects free-text feedback and sends it asynchronously to the user/suggestion endpoint through
 * OkHttpClientManager, wrapped in a SuggestionRequest. One click handler serves both the toolbar
 * back button and the submit button, telling them apart by view id. Submit checks three things in
 * order: blank text, then connectivity, then the post itself. On that path only onResponse closes
 * the screen, so after either error callback the typed text stays for another try.
 */
package com.elvilio.ixrolix.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.requestdata.SuggestionRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.squareup.okhttp.Request;

/** 意见建议: the feedback form, posted to user/suggestion. */
public class SuggestionActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Resolved once in onCreate and read on each submit tap.
     */
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        ImageView back = (ImageView) findViewById(R.id.base_toolbar__left);
        content = (EditText) findViewById(R.id.suggestion__content);
        back.setOnClickListener(this);
        findViewById(R.id.suggestion__submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the back button is treated as submit.
        if (v.getId() == R.id.base_toolbar__left) {
            finish();
            return;
        }
        // Trimming makes text of only spaces count as empty, so the next check rejects it.
        String text = content.getText().toString().trim();
        if (text.isEmpty()) {
            showShortToast("请输入您的意见或建议");
        } else if (!inspectNet()) {
            showTopToast();
        } else {
            SuggestionRequest request = new SuggestionRequest();
            request.setContent(text);
            OkHttpClientManager.postAsyn("user/suggestion", new OkHttpClientManager.ResultCallback<ResponseData>() {
                @Override
                public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                    // The service error's own info text is shown as is, and the form stays open.
                    showShortToast(info.getInfo());
                }

                @Override
                public void onResponse(ResponseData response) {
                    showShortToast("提交成功，感谢您的反馈");
                    finish();
                }

                @Override
                public void onOtherError(Request request, Exception e) {
                    // Covers failures that are not a service Error. The message is logged and a
                    // generic toast is shown instead.
                    Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    showShortToast("提交失败，请稍后重试");
                }
            }, request, ResponseData.class);
        }
    }
}
