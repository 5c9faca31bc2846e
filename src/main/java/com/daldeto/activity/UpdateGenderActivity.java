/*
 * Lets the user pick a gender and returns it to the caller in a "gender" int extra with result
 * code 7. The male and female buttons send 1 and 2. The title back button and the system back both
 * send -1, so the caller can tell "no choice" apart from a real choice.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

public class UpdateGenderActivity extends BaseActivity {

	private UpdateGenderActivity activity;
	
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_gender);
		activity=this;
		title=(TextView) findViewById(R.id.title);
		title.setText("编辑性别");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.male).setOnClickListener(this);
		findViewById(R.id.female).setOnClickListener(this);
	}
	
	/**
	 * Ends through ActivityNavigator instead of super.onBackPressed, so every exit handled here
	 * sets a result first.
	 */
	public void back(int gender){
		Intent intent = new Intent();
		intent.putExtra("gender", gender);
		ActivityNavigator.finishWithResultSlideRight(activity, intent, 7);
	}
	
	@Override
	public void onBackPressed() {
		this.back(-1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.back(-1);
			break;
		case R.id.male:
			this.back(1);
			break;
		case R.id.female:
			this.back(2);
			break;
		default:
			break;
		}
	}
	
}
