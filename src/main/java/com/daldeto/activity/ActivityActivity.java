/*
 * Opened with a serialized FindModel.ActivityInfo in the "ActivityInfo" byte-array extra. It
 * parses that into activityInfo, and closes itself with a slide-right transition when the extra is
 * missing.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;
import com.bean.FindModel;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

public class ActivityActivity extends BaseActivity {
	private FindModel.ActivityInfo activityInfo;
	private ActivityActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		activity = this;
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		byte[] data = extras.getByteArray("ActivityInfo");
		if(data != null){
			try {
				activityInfo = FindModel.ActivityInfo.parseFrom(data);
			} catch (InvalidProtocolBufferException e) {
				// A parse failure only prints the stack trace, so the screen stays open with
				// activityInfo still null.
				e.printStackTrace();
			}
		}else{
			ActivityNavigator.finishSlideRight(activity);
		}
	}
}
