/*
 * Screen for editing a live-stream description. onCreate fills the editor with the "desc" extra
 * from the launching intent and puts the cursor at the end of the text. Leaving by the back key or
 * the left title button returns the trimmed text under the same "desc" key through
 * ActivityNavigator, with result code -1, which is Android's RESULT_OK.
 */
package com.daldeto.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

/**
 * 修改直播介绍
 */

public class UpdateLiveDescActivity extends BaseActivity {

	private TextView titleView;
	private EditText contentEdit;
	private BaseActivity activity;

	@Override
	public void onBackPressed() {
		// Trimmed, so text made only of spaces comes back as an empty string.
		String desc = contentEdit.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("desc", desc);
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
		setContentView(R.layout.activity_update_live_desc);
		activity = this;
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("直播介绍");
		findViewById(R.id.left).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.et_main);
		String desc = getIntent().getStringExtra("desc");
		contentEdit.setText(desc);
		// A missing extra gives null here, and calling length() on null would throw.
		if (!TextUtils.isEmpty(desc)) {
			contentEdit.setSelection(desc.length());
		}
	}

}
