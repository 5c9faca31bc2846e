/*
 * Edits a nickname that is prefilled from the "oldnick" extra and returns it in a "nickName" extra
 * with result code 4. Both back paths end in onBackPressed. It shows a toast and stays open while
 * the field is empty; otherwise it sets the result and then lets super.onBackPressed close the
 * screen.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.AppUtils;

public class UpdateNickActivity extends BaseActivity{

	private UpdateNickActivity activity;
	
	private TextView title;
	
	private EditText nickEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nick);
		activity=this;
		title=(TextView) findViewById(R.id.title);
		title.setText("修改昵称");
		findViewById(R.id.left).setOnClickListener(this);
		nickEdit=(EditText) findViewById(R.id.nickchange);
		nickEdit.setText(getIntent().getStringExtra("oldnick"));
		
		Editable ea = nickEdit.getText();
		Selection.setSelection(ea, ea.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The View parameter matches the signature of an android:onClick handler. After clearing, back
	 * stays blocked until a new nickname is typed.
	 */
	public void clearnick(View v) {
		nickEdit.setText("");
	}

	@Override
	public void onBackPressed() {
		String nick=nickEdit.getText().toString();
		if(TextUtils.isEmpty(nick)){
			AppUtils.showToast(activity, "请输入昵称");
		}else{
			Intent intent = new Intent();
			intent.putExtra("nickName", nick);
			// The result must be set before super.onBackPressed finishes the activity, or the
			// caller would not receive it.
			setResult(4, intent);
			
			super.onBackPressed();
		}
	}
	
}
