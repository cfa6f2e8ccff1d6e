/*
 * Lets the user enter how many points to spend, checks that number against the balance saved in
 * shared preferences, and hands it back to the calling screen. onCreate reads the balance and the
 * rule text and puts the balance into the rule's "{creditAmount}" placeholder. initView then shows
 * that text and wires the listeners. A confirm click that passes the checks returns the trimmed
 * entry under the extra "integralNum" with result code 25 and closes the screen.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

public class UseIntegralActivity extends AbstractActivity implements View.OnClickListener {

    private TextView title, confirm,totalIntegral;
    private ImageView back;
    private EditText integralNum;
    private String rule;
    /**
     * Point balance kept as a string and parsed as a long on confirm; it is "0" when no value was
     * saved.
     */
    private String integral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_integral);
        integral =  SharePrefUtil.getString("ixrolix","integral","0",this);
        rule = SharePrefUtil.getString("ixrolix","credit","",this);
        // This must run before initView, which copies rule into totalIntegral once; when no
        // "credit" text is saved, rule is "" and the label stays empty.
        rule = rule.replace("{creditAmount}",integral);
        initView();
        if (!inspectNet()) {
            showTopToast();
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("填写积分");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        integralNum = (EditText) findViewById(R.id.content_my_integral__num);
        confirm = (TextView) findViewById(R.id.content_my_integral__confirm);
        totalIntegral = (TextView) findViewById(R.id.content_my_integral__integral);
        totalIntegral.setText(rule);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        integralNum.addTextChangedListener(textWatcher);
    }
    /**
     * Only afterTextChanged does anything: each time the field is cleared it sets the input hint
     * again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                integralNum.setHint("输入使用的积分");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_my_integral__confirm:
                // Blank or whitespace-only input is rejected here, before any parsing.
                if (integralNum.getText().toString().trim().length() <= 0) {
                    showShortToast("请输入正确的积分");
                } else {
                    // Both sides are trimmed and compared as longs, and an equal amount is
                    // allowed: with a balance of "120", an entry of "80" or "120" is returned,
                    // while "150" shows the over-balance toast and the screen stays open.
                    if(Long.parseLong(integral)>=Long.parseLong(integralNum.getText().toString().trim())){
                        setResult(25,new Intent().putExtra("integralNum",integralNum.getText().toString().trim()));
                        finish();
                    }else{
                        showShortToast("输入的积分大于当前积分");
                    }
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UseIntegralActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UseIntegralActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
