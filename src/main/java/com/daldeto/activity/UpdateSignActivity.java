/*
 * Edits a personal signature with a live character counter shown as "length/100". The signature is
 * prefilled from the "sign" extra. A TextWatcher updates the counter on every change, and onCreate
 * sets the counter's first value. Every exit, from the title button or the system back, returns
 * the current text in a "sign" extra with result code 6, even when it is empty.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

public class UpdateSignActivity extends BaseActivity{

	private UpdateSignActivity activity;
	
	private TextView title,countText;
	
	private String sign;
	
	private EditText signEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_sign);
		activity=this;
		title=(TextView) findViewById(R.id.title);
		title.setText("编辑个性签名");
		findViewById(R.id.left).setOnClickListener(this);
		signEdit=(EditText) findViewById(R.id.signchange);
		sign = getIntent().getStringExtra("sign");
		// A missing extra becomes an empty string, so sign.length() further down never sees null.
		sign = (sign == null ? "" : sign);
		signEdit.setText(sign);
		
		countText = (TextView) findViewById(R.id.tv_num);
		
		signEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				countText.setText(formatCount(s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		Editable et = signEdit.getText();
		Selection.setSelection(et, et.length());
		
		// Needed because setText ran before the watcher was added, so the watcher never saw the
		// prefilled text.
		countText.setText(formatCount(sign.length()));
	}
	
	/**
	 * Only formats the count; for example, 42 gives "42/100".
	 */
	private String formatCount(int n){
		return String.valueOf(n)+"/100";
	}
	
	public void back(View v) {
		String sign = signEdit.getText().toString();
		Intent intent=new Intent();
		intent.putExtra("sign", sign);
		
		ActivityNavigator.finishWithResultSlideRight(activity, intent, 6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.back(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// back ignores its View argument, so null is accepted here.
		this.back(null);
	}
	
	
}
