/*
 * Works like the description screen, but for the "sub" extra. The text is shown on open and, on
 * back or the left button, returned untrimmed under "sub" with result code -1. The cursor is not
 * moved to the end, and the title is the same one the description screen uses.
 */
package com.daldeto.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

/**
 * 编辑 sub 文本，返回时回传结果
 */

public class UpdateLiveSubActivity extends BaseActivity {

	private TextView titleView;
	private EditText contentEdit;
	private BaseActivity activity;

	@Override
	public void onBackPressed() {
		// Not trimmed, so leading and trailing spaces are kept in the result.
		String desc = contentEdit.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("sub", desc);
		ActivityNavigator.finishWithResultSlideRight(activity, intent, -1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_live_sub);
		activity = this;
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("直播介绍");
		findViewById(R.id.left).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.et_main);
		String sub = getIntent().getStringExtra("sub");
		contentEdit.setText(sub);
	}

}
