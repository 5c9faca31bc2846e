/*
 * Collects a username and password, sends them as a login packet over the shared connection in
 * BaseApplication, and waits for a broadcast that reports success or failure. onClick builds the
 * request, arms an 8-second timer and shows a progress dialog. Whichever comes first,
 * LoginReceiver or the timer, cancels the timer and hides the dialog. On success the credentials
 * are saved and the user moves on either to MainActivity or to the first-time profile screen.
 * Saved values prefill the fields in onCreate, and onNewIntent replaces them from extras.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.bean.CommonModel;
import com.bean.LoginModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {

	/**
	 * Holds this instance so anonymous classes and the receiver can use it as Context and click
	 * listener.
	 */
	private LoginActivity activity;
	private ImageView cancelImage;

	private EditText userEdit;
	private EditText pwdEdit;

	private Dialog loadingDialog;

	private TextView loginText;
	private TextView registText;
	private TextView takeBackText;

	private String userName;
	private String password;
	/**
	 * Sent unchanged in the login request's extended field.
	 */
	private String extendedInfo = "loginactivity";
	private LoginReceiver receiver;
	/**
	 * A fresh Timer is created on every attempt because cancelTimeout nulls this one, and a
	 * cancelled java.util.Timer cannot schedule again.
	 */
	private Timer timeoutTimer = new Timer();
	private boolean requesting = false;
	private TimerTask timeoutTask;

	/**
	 * Only prints the scheme and the parts of any data URI the activity was started with; nothing
	 * is stored or acted on.
	 */
	private void handleDeepLink() {
		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		System.out.println("scheme:" + scheme);
		if (uri != null) {
			String host = uri.getHost();
			String dataString = intent.getDataString();
			String id = uri.getQueryParameter("d");
			String path = uri.getPath();
			String path1 = uri.getEncodedPath();
			String queryString = uri.getQuery();

			System.out.println("host:" + host);
			System.out.println("dataString:" + dataString);
			System.out.println("id:" + id);
			System.out.println("path:" + path);
			System.out.println("path1:" + path1);
			System.out.println("queryString:" + queryString);
		}
	}

	private RelativeLayout cancelLayout;

	private void initViews() {

		cancelImage = (ImageView) findViewById(R.id.image_cancel);
		cancelLayout = (RelativeLayout) findViewById(R.id.rela_cancel);
		// The activity itself is the listener for all four controls; onClick dispatches on the
		// view id.
		cancelLayout.setOnClickListener(activity);
		loginText = (TextView) findViewById(R.id.login);
		registText = (TextView) findViewById(R.id.regist);
		takeBackText = (TextView) findViewById(R.id.take_back);
		loginText.setOnClickListener(activity);
		registText.setOnClickListener(activity);
		takeBackText.setOnClickListener(activity);

		userEdit = (EditText) findViewById(R.id.login_user);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		// Prefills from the values onCreate reads from preferences, so this must run after those
		// reads.
		userEdit.setText(userName);
		pwdEdit.setText(password);
	}

	/**
	 * Stops both the timer thread and the pending task and nulls them, so repeated calls do
	 * nothing more.
	 */
	private void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 4611 is acted on, closing this screen; the request code is not checked.
		switch (resultCode) {
		case 4611:
			ActivityNavigator.finishSlideRight(activity);
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_cancel:
			MobclickAgent.onEvent(this, "login_close");
			ActivityNavigator.finishFade(activity);
			break;
		case R.id.regist:
			MobclickAgent.onEvent(this, "login_reg");
			ActivityNavigator.startActivitySlideLeft(activity, RegistActivity.class, null);
			break;
		case R.id.take_back:
			MobclickAgent.onEvent(this, "login_forget_pwd");
			ActivityNavigator.startActivitySlideLeft(activity, TackBackPassWordActivity.class, null);
			break;
		case R.id.login:
			// Both inputs are trimmed, so input made only of spaces counts as empty and is
			// rejected below.
			userName = userEdit.getText().toString().trim();
			password = pwdEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				MobclickAgent.onEvent(this, "login_login");
				LoginModel.LoginReq loginRequest = LoginModel.LoginReq.newBuilder().setUsername(userName)
						.setPassword(AppUtils.encodePassword(password))
						.setGuid(AppUtils.getGuid(activity)).setMac(AppUtils.getMac(activity))
						.setImei(AppUtils.getImei(activity))
						.setAppType(CommonModel.AppType.Android).setVersion(AppUtils.getVersionName(activity))
						.setMarketSource(AppUtils.getMarketSource(activity))
						.setDeviceToken(PrefsHelper.getString2(activity, Constants.DEVICE_TOKEN_KEY))
						.setExtended(extendedInfo)
						.build();
				// the password is left out of the logged request
				AppUtils.log("loginActivity 请求参数=" + loginRequest.toBuilder().clearPassword().build().toString());
				try {
					if (BaseApplication.isConnected()) {
						// The packet is written to the shared connection before the timeout is
						// armed.
						byte[] buffer = HeartBeatHelper.buildPacket(2, loginRequest, false);
						BaseApplication.mConnection.a(buffer);
						// Clears any earlier timer so that each attempt has only one pending
						// timeout.
						cancelTimeout();
						timeoutTask = new TimerTask() {
							@Override
							public void run() {
								// TimerTask runs on the Timer's own thread, so the dialog and
								// toast work is posted back to the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										cancelTimeout();
										// The toast appears only if the dialog is still showing;
										// if the receiver already hid it, a late timeout stays
										// silent.
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											AppUtils.showToast(activity, "网络超时!");
										}
									}
								});
							}
						};
						timeoutTimer = new Timer();
						// After 8000 ms with no login broadcast, the dialog is closed and a
						// timeout toast is shown.
						timeoutTimer.schedule(timeoutTask, 8000);
						requesting = true;
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}
					} else {
						// When not connected, no request is sent and no dialog is shown; the user
						// has to tap login again.
						BaseApplication.reconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Reached if building or sending the packet throws an IOException.
					AppUtils.showToast(activity, "登陆失败!");
				}
			} else {
				AppUtils.showToast(activity, "用户名和密码不能为空!");
				// Returning here skips super.onClick, which every other branch reaches.
				return;
			}
			break;

		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = this;
		handleDeepLink();
		requesting = false;
		receiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_success_broadcase_receiver");
		filter.addAction("login_failed_broadcase_receiver");
		// Registered for the activity's whole lifetime and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "登陆执行中,请稍后...");
		// These values are written back by the receiver after each successful login.
		userName = PrefsHelper.getString2(activity, "user_name");
		password = PrefsHelper.getString2(activity, "user_pw");
		initViews();

	}

	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any broadcast, success or failure, ends the wait. The timer is cancelled before the
			// dialog is hidden, so a late timeout cannot fire afterwards.
			cancelTimeout();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if ("login_success_broadcase_receiver".equals(action)) {
				PrefsHelper.putString(activity, "user_name", userName);
				PrefsHelper.putString(activity, "user_pw", password);
				// True opens MainActivity at position 3 with CLEAR_TOP; false opens
				// FirstSetUserInfoActivity with flag 1.
				boolean isSetUserInfo = intent.getBooleanExtra("isSetUserInfo", false);
				if (isSetUserInfo) {
					Intent finishs = new Intent(activity, MainActivity.class);
					finishs.putExtra("position", 3);
					finishs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(finishs);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.push_drown_out);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					ActivityNavigator.startActivityForResultSlideLeft(activity, FirstSetUserInfoActivity.class, bundle,
							4611);
					// This activity is finished right after it starts the profile screen for
					// result.
					ActivityNavigator.finishSlideRight(activity);
				}
			} else if ("login_failed_broadcase_receiver".equals(action)) {
				// The failure text from the "msg" extra is appended to the toast as it is.
				String msg = intent.getStringExtra("msg");
				AppUtils.showToast(activity, "登陆失败!" + msg);
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		cancelTimeout();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes with a fade and is consumed. Every other key returns false without
			// reaching super.
			ActivityNavigator.finishFade(activity);
			cancelTimeout();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			String user = intent.getStringExtra("userName");
			String pwd = intent.getStringExtra("passWord");
			// Fills the fields from the new intent's extras without starting a login.
			userEdit.setText(user);
			pwdEdit.setText(pwd);
		}
		super.onNewIntent(intent);
	}
}
