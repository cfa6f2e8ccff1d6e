/*
 * Lets the user pick one of two sex options and returns the choice to the caller. The incoming
 * "sex" extra decides which option starts highlighted. Tapping a row moves the highlight and
 * copies that row's label into the sex field. The confirm text returns the field with result code
 * 25 and finishes, while the back arrow finishes with no result.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.umeng.analytics.MobclickAgent;

public class MySexActivity extends AbstractActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private TextView confirm;
    private LinearLayout girlLayout, boyLayout;

    private ImageView girlImage, boyImage;
    private TextView girl, boy;
    /**
     * Overwritten in initView by the intent extra, so it is null when the caller sent none;
     * confirming then returns null unless a row was tapped first.
     */
    private String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sex);

        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("修改性别");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        confirm = (TextView) findViewById(R.id.base_toolbar__right_text);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("确定");

        girlLayout = (LinearLayout) findViewById(R.id.content_my_sex__girl_layout);
        boyLayout = (LinearLayout) findViewById(R.id.content_my_sex__boy_layout);
        girl = (TextView) findViewById(R.id.content_my_sex__girl);
        boy = (TextView) findViewById(R.id.content_my_sex__boy);

        //获取性别
        sex = getIntent().getStringExtra("sex");
        // Only the exact value "女" highlights the girl row; any other value, including null,
        // highlights the boy row, but sex itself is kept exactly as received.
        if ("女".equals(sex)) {
            girl.setTextColor(getResources().getColor(R.color.yellow_light));
            boy.setTextColor(getResources().getColor(R.color.black));
        } else {
            boy.setTextColor(getResources().getColor(R.color.yellow_light));
            girl.setTextColor(getResources().getColor(R.color.black));
        }

        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        boyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right_text:
                // Result code 25 is the success code the screens in this package check for; the
                // chosen label travels back under the "sex" key.
                setResult(25, new Intent().putExtra("sex", sex));
                finish();
                break;
            case R.id.content_my_sex__boy_layout:
                boy.setTextColor(getResources().getColor(R.color.yellow_light));
                girl.setTextColor(getResources().getColor(R.color.black));
                // The returned value is the label text on screen, so it follows whatever text the
                // layout gives this row.
                sex = boy.getText().toString();
                break;
            case R.id.content_my_sex__girl_layout:
                girl.setTextColor(getResources().getColor(R.color.yellow_light));
                boy.setTextColor(getResources().getColor(R.color.black));
                sex = girl.getText().toString();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MySexActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySexActivity");
        MobclickAgent.onPause(this);
    }
}
