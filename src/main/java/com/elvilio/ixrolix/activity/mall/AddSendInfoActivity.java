/*
 * Shows a one-line editor for a single delivery or contact field and hands the typed text back to
 * the calling screen. The integer "flag" extra chooses the field. initView reads "flag" and the
 * prefilled "info" extra, then sets the toolbar title, hint, input type and length limit for that
 * field. The confirm button returns the text with result code 25 under the "info" key, and the
 * back button just closes. A text watcher restores the flag's hint whenever the field is emptied.
 */
package com.elvilio.ixrolix.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Function: 填写收货人信息
 */
public class AddSendInfoActivity extends AbstractActivity implements View.OnClickListener{

	private EditText info;
	private TextView title, confirm;
	private ImageView back;
	private int flag = 0;
	/**
	 * Text the caller already entered for this field; when it is non-empty it is put back into the
	 * editor so the user edits it rather than retyping it.
	 */
	private String getInfo = "";  //这个是上个界面已经写了的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_send_info);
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
		
		info = (EditText) findViewById(R.id.content_add_send_info__info);
		// Plain text is the default here, and the phone cases below switch the field to numeric
		// input.
		info.setInputType(InputType.TYPE_CLASS_TEXT);
		
		
		flag = getIntent().getIntExtra("flag", 0);
		getInfo = getIntent().getStringExtra("info");
		String tableName = "";
		boolean isNull = false;
		// Only an exact empty string counts as empty; any other text that was passed in is
		// prefilled.
		if ("".equals(getInfo)) 
			isNull = true;
		// An unknown flag leaves the title blank and sets no hint, but the field still accepts
		// input.
		switch (flag) {
		case 5:
			tableName = "创建者姓名";
			info.setHint("填写创建人姓名");
			if (!isNull) {
				info.setText(getInfo);
				// Puts the cursor at the end of the prefilled text so typing appends to it.
				info.setSelection(getInfo.length());
			}
			break;
		case 6:
			tableName = "创建者电话";
			info.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Phone fields (flags 6, 17 and 36) take digits only and cap input at 11 characters;
			// the new filter array replaces any filters the field had before.
			info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			info.setHint("输入自己的电话");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		case 16:
			tableName = "收货人姓名";
			info.setHint("填写收货人姓名");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		case 17:
			tableName = "收货人电话";
			info.setInputType(InputType.TYPE_CLASS_NUMBER);
			info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			info.setHint("输入好友电话");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		case 20:
			tableName = "收货人详细地址";
			info.setHint("填写收货人详细地址");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		case 35:
			tableName = "用户姓名";
			info.setHint("填写用户姓名");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		case 36:
			tableName = "用户电话";
			info.setInputType(InputType.TYPE_CLASS_NUMBER);
			info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			info.setHint("输入用户电话");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		case 37:
			tableName = "快递公司";
			info.setHint("输入快递公司");
			if (!isNull) {
				info.setText(getInfo);
				info.setSelection(getInfo.length());
			}
			break;
		default:
			break;
		}
		title.setText(tableName);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		info.addTextChangedListener(textWatcher);
		// Opens the soft keyboard on the field through the inherited input manager, so the user
		// can type at once.
		imm.showSoftInput(info, 0);//弹出键盘
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_toolbar__left:
			// Finishing without setResult leaves the caller with the default cancelled result.
			this.finish();
			break;
		case R.id.base_toolbar__right_text:
			String word = this.info.getText().toString();
			// Empty input is rejected with a "cannot be empty" toast and the screen stays open;
			// only the length is checked, so text made of spaces still passes.
			if (word.length() > 0) {
				// The caller checks for result code 25; the text goes back under the same "info"
				// key it arrived with.
				setResult(25, new Intent().putExtra("info", word));
				finish();
			} else
				showShortToast("不能为空!");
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
			// Runs after every edit but acts only once the field is empty, re-setting the hint for
			// the current flag; for flags 6 and 17 this wording differs from the hint set in
			// initView.
			if (s.length() <= 0) {
				switch (flag) {
				case 5:
					info.setHint("填写创建人姓名");
					break;
				case 6:
					info.setHint("填写创建人电话");
					break;
				case 16:
					info.setHint("填写收货人姓名");
					break;
				case 17:
					info.setHint("填写收货人电话");
					break;
				case 20:
					info.setHint("填写收货人详细地址");
					break;
				case 35:
					info.setHint("填写用户姓名");
					break;
				case 36:
					info.setHint("输入用户电话");
					break;
				case 37:
					info.setHint("输入快递公司");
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
		// Page start and end are called with the same name so the analytics SDK can time this
		// screen between onResume and onPause.
		MobclickAgent.onPageStart("AddSendInfoActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddSendInfoActivity");
		MobclickAgent.onPause(this);
	}
	
}
