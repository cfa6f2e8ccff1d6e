/*
 * Collects a free-text message and returns it to the caller: a gift greeting, a note to the
 * seller, tracking numbers, a return reason or a wish-list title, chosen by the "flag" extra.
 * initView picks the title and hint from the flag and prefills earlier text from the "info" extra.
 * Confirming sends the text back with result code 25. A text watcher restores the hint when the
 * field is emptied.
 */
package com.elvilio.ixrolix.activity.mall;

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

/**
 * Function: 祝福语
 */
public class AddWordsActivity extends AbstractActivity implements View.OnClickListener{

	private EditText words;
	private TextView title, confirm;
	private ImageView back;
	private int flag = 0;
	/**
	 * Text the caller passed in from an earlier edit; it is prefilled unless it is exactly the
	 * empty string.
	 */
	private String getInfo = "";  //这个是上个界面已经写了的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_words);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.base_toolbar__text);
		back = (ImageView) findViewById(R.id.base_toolbar__left);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.mipmap.left_arrow);
		confirm = (TextView) findViewById(R.id.base_toolbar__right_text);
		confirm.setVisibility(View.VISIBLE);
		confirm.setText("确定");
		
		words = (EditText) findViewById(R.id.content_add_words__words);
		
		flag = getIntent().getIntExtra("flag", 0);
		getInfo = getIntent().getStringExtra("info");
		String tableName = "";
		boolean isNull = false;
		if ("".equals(getInfo)) 
			isNull = true;
		// Flags 16, 21, 35, 37 and 9 are recognised; any other flag leaves the title blank and
		// sets no hint.
		switch (flag) {
		case 16:   //祝福语
			tableName = "添加祝福语";
			words.setHint("写点赠礼的祝福语吧~");
			if (!isNull) {
				words.setText(getInfo);
				words.setSelection(getInfo.length());
			}
			break;
		case 21:  //备注
			tableName = "备注";
			words.setHint("给商家留言(选填)");
			if (!isNull) {
				words.setText(getInfo);
				words.setSelection(getInfo.length());
			}
			break;
		case 35:   //快递单号
			tableName = "快递单号"; 
			words.setHint("请输入快递单号(多个单号可以用\", \"隔开)");
			if (!isNull) {
				words.setText(getInfo);
				words.setSelection(getInfo.length());
			}
			break;
		case 37:  //退货原因
			tableName = "退货原因";
			words.setHint("请描述您想退货的原因");
			if (!isNull) {
				words.setText(getInfo);
				words.setSelection(getInfo.length());
			}
			break;
		// Flag 9 runs on into default after its own steps, and default only breaks, so it ends the
		// same way as the other cases.
		case 9:
			tableName = "心愿单标题";
			words.setHint("写点话让朋友们了解您的心愿单请求~");
			if (!isNull) {
				words.setText(getInfo);
				words.setSelection(getInfo.length());
			}
		default:
			break;
		}
		title.setText(tableName);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		words.addTextChangedListener(textWatcher);
		// Opens the soft keyboard on the message field so the user can start typing straight away.
		imm.showSoftInput(words, 0);//弹出键盘
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_toolbar__left:
			this.finish();
			break;
		case R.id.base_toolbar__right_text:
			String word = this.words.getText().toString();
			// Empty text is accepted here as well, so the caller can receive an empty string under
			// "info" with result code 25.
			setResult(25, new Intent().putExtra("info", word));
			finish();
			break;
			
		default:
			break;
		}
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Resets the hint only when the field becomes empty; flag 9 takes its hint from a
			// string resource rather than the literal set in initView, and the note case here is
			// keyed on 17, not 21.
			if (s.length() <= 0) {
				switch (flag) {
				case 9:
					words.setHint(getResources().getString(R.string.write_help));
					break;
				case 16:   //祝福语
					words.setHint("写点赠礼的祝福语吧~");
					break;
				case 17:  //留言
					words.setHint("给商家留言(选填)");
					break;
				case 35:
					words.setHint("请输入快递单号(多个单号可以用\", \"隔开)");
					break;
				case 37:
					words.setHint("请描述您想退货的原因");
					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Start/end calls use the same page name so the analytics SDK can pair them for this
		// screen.
		MobclickAgent.onPageStart("AddWordsActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddWordsActivity");
		MobclickAgent.onPause(this);
	}
	
}
