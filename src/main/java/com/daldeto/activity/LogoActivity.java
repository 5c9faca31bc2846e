/*
 * Splash screen that waits a fixed delay and then routes the user. With a live connection and a
 * user id it opens MainActivity after 2 s. When the "seenPage" preference is false it opens
 * FirstActivity after 3 s. Otherwise it opens MainActivity after 6 s, unless a login-success
 * broadcast has already routed the user. onDestroy removes the pending runnable and unregisters
 * the receiver, so a delayed jump cannot fire after the screen is gone.
 */
package com.daldeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.PrefsHelper;

/**
 * app 开屏页
 * 
 */
public class LogoActivity extends BaseActivity {

	private LogoActivity activity;

	private LogoReceiver receiver;
	
	/**
	 * Set by the receiver so that the 6-second fallback does not open MainActivity a second time.
	 */
	private boolean loggedIn = false;

	/**
	 * Kept so onDestroy can remove whichever delayed jump was posted on the shared handler.
	 */
	private Runnable pendingRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		activity = this;

		receiver = new LogoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_success_broadcase_receiver");
		registerReceiver(receiver, filter);

		// Both a connection and a non-empty user id are needed for the 2-second path.
		if (BaseApplication.isConnected()
				&& BaseApplication.userId != null && BaseApplication.userId.length() > 0) {
			BaseApplication.handler.postDelayed(pendingRunnable = new Runnable() {
				@Override
				public void run() {
					ActivityNavigator.startActivitySlideLeft(activity, MainActivity.class, null);
					ActivityNavigator.finishSlideRight(activity);
				}
			}, 2000);
		} else if (!PrefsHelper.getBoolean2(activity, "seenPage")) {
			BaseApplication.handler.postDelayed(pendingRunnable = new Runnable() {
				@Override
				public void run() {
					ActivityNavigator.startActivitySlideLeft(activity, FirstActivity.class, null);
					ActivityNavigator.finishSlideRight(activity);
				}
			}, 3000);
		} else {
			BaseApplication.handler.postDelayed(pendingRunnable = new Runnable() {
				@Override
				public void run() {
					// Skipped once a login broadcast has routed the user.
					if (!loggedIn) {
						ActivityNavigator.startActivitySlideLeft(activity, MainActivity.class, null);
						ActivityNavigator.finishSlideRight(activity);
					}
				}
			}, 6000);
		}
	}

	@Override
	protected void onDestroy() {
		if (pendingRunnable != null) {
			BaseApplication.handler.removeCallbacks(pendingRunnable);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private class LogoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("login_success_broadcase_receiver".equals(action)) {
				loggedIn = true;
				// True opens MainActivity and closes the splash; false opens the profile screen
				// with flag 0 and leaves the splash open.
				boolean isSetUserInfo = intent.getBooleanExtra("isSetUserInfo", false);
				if (isSetUserInfo) {
					ActivityNavigator.startActivitySlideLeft(activity, MainActivity.class, null);
					ActivityNavigator.finishSlideRight(activity);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 0);
					ActivityNavigator.startActivitySlideLeft(activity, FirstSetUserInfoActivity.class, bundle);
				}
			} else if ("start_login_broadcase_receiver".equals(action)) {
			}
		}
	}

}
