/*
 * Handles a forced logout: on creation it sends a logout request, calls clearLoginState, then
 * opens MainActivity at position 0 with logout and kicked extras and CLEAR_TOP, which removes
 * activities above an existing MainActivity.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.daldeto.R;

import java.io.IOException;

public class KickedActivity extends BaseActivity {
	private KickedActivity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_kiced);
		
		// An IOException from the logout request is only printed, so local state is cleared either
		// way.
		try {
			BaseApplication.sendLogoutRequest();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BaseApplication.clearLoginState();
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("position", 0);
		intent.putExtra("logout", 1);
		intent.putExtra("kicked", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
	}
}
