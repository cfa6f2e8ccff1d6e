/*
 * Lets the user edit a nickname passed in the launching intent and returns it to the caller. On
 * confirm the text is trimmed. A non-empty value is sent back with result code 25 under the extra
 * "nickNames" and the screen closes, while an empty one only shows a toast. The back arrow closes
 * the screen without setting a result.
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
import com.umeng.analytics.MobclickAgent;

public class MyNickNameActivity extends AbstractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private TextView confirm;
    private EditText nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_nick_name);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("修改昵称");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        confirm = (TextView) findViewById(R.id.base_toolbar__right_text);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("确定");

        nickName = (EditText) findViewById(R.id.content_my_nick_name__name);
        // The intent must carry the "nickName" extra, because its length is read on the next line
        // to place the cursor after the existing text.
        nickName.setText(getIntent().getStringExtra("nickName"));
        nickName.setSelection(getIntent().getStringExtra("nickName").length());

        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        nickName.addTextChangedListener(textWatcher);
        imm.showSoftInput(nickName, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;

            case R.id.base_toolbar__right_text:
                String nick = nickName.getText().toString().trim();
                // The text is trimmed first, so a name made only of spaces counts as empty and is
                // rejected.
                if (nick.length() > 0) {
                    setResult(25, new Intent().putExtra("nickNames", nick));
                    finish();
                } else {
                    showShortToast("昵称不能为空!");
                }
                break;
            default:
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once the field is emptied the hint is set, so a blank field shows a prompt instead
            // of nothing.
            if (s.length() <= 0) {
                nickName.setHint("填写昵称");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyNickNameActivity");
        MobclickAgent.onResume(MyNickNameActivity.this); // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyNickNameActivity");
        MobclickAgent.onPause(MyNickNameActivity.this); // 友盟统计
    }
}
