/*
 * Settings screen that routes clicks to navigation, a cache reset, an update check and logout. The
 * update check and logout each send a request, show a progress dialog and arm an 8-second timer;
 * connectMessage handles replies with command 24 (update) and 3 (logout) by cancelling that timer
 * and closing the dialog. A broadcast receiver registered in onCreate finishes logout by opening
 * MainActivity and closing this screen. If the logout dialog is still showing when its timer
 * fires, the timeout itself clears the login state and returns to MainActivity, so logout
 * completes locally even with no answer.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.LoginModel;
import com.bean.UpdataModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

	private SettingActivity activity;
	private LinearLayout leftLayout;
	private TextView titleText, updateText, intimacyText, aboutText, versionText;
	private Button exitButton;
	/**
	 * Shared by the update check and logout; each send overwrites them, so only the most recent
	 * timeout can be cancelled through these fields.
	 */
	private TimerTask timeoutTask;
	private Timer timeoutTimer;
	private Dialog checkUpdateDialog, logoutDialog;
	private TextView clearText; // 清理缓存
	private Dialog clearCacheDialog; // 清理缓存消息框
	private LogoutReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		activity = this;
		logoutReceiver = new LogoutReceiver();
		// Unregistered in onDestroy; the action string must match the one checked in
		// LogoutReceiver.onReceive.
		registerReceiver(logoutReceiver, new IntentFilter("logout_success_broadcase_receiver"));
		// The three dialogs are created once and reused; every show and dismiss checks isShowing
		// first, so repeated calls have no effect.
		checkUpdateDialog = DialogHelper.getInstance().createProgressDialog(activity, "检查更新,请稍候...");
		clearCacheDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在清理缓存,请稍候...");
		logoutDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在登出,请稍候...");
		initViews();
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.left);
		leftLayout.setOnClickListener(activity);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("设置");
		titleText.setTextSize(16);
		updateText = (TextView) findViewById(R.id.tv_update);
		updateText.setOnClickListener(activity);
		intimacyText = (TextView) findViewById(R.id.tv_intimacy);
		intimacyText.setOnClickListener(activity);
		aboutText = (TextView) findViewById(R.id.tv_about);
		aboutText.setOnClickListener(activity);
		clearText = (TextView) findViewById(R.id.tv_clear);
		clearText.setOnClickListener(activity);// 清缓存
		versionText = (TextView) findViewById(R.id.tv_version_name);
		versionText.setText(AppUtils.getVersionName(activity));
		exitButton = (Button) findViewById(R.id.btn_exit);

		exitButton.setOnClickListener(activity);
		//账号与安全
		findViewById(R.id.line_account).setOnClickListener(this);
	}

	// 检查更新
	private void checkUpdate() {

		UpdataModel.UpdateReq req = UpdataModel.UpdateReq.newBuilder().setCurVersion(AppUtils.getVersionName(activity)).setAppType(CommonModel.AppType.Android).build();
		AppUtils.log("检查更新请求=" + req.toString());
		try {
			if (BaseApplication.isConnected()) {
				// Command 24 is both the request type here and the reply id matched in
				// connectMessage.
				byte[] buffer = HeartBeatHelper.buildPacket(24, req, false);
				BaseApplication.mConnection.a(buffer);
				// Each check builds a new task and timer, replacing whatever an earlier check or
				// logout left in the fields.
				timeoutTask = new TimerTask() {
					@Override
					public void run() {
						// Work is posted to the UI thread because the TimerTask runs on the
						// timer's background thread.
						runOnUiThread(new Runnable() {
							public void run() {
								AppUtils.cancelTimer(timeoutTimer, timeoutTask);
								if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
									checkUpdateDialog.dismiss();
									AppUtils.showToast(activity, "网络超时!");
								}
							}
						});
					}

				};
				timeoutTimer = new Timer();
				timeoutTimer.schedule(timeoutTask, 8 * 1000);// 8s超时
				if (checkUpdateDialog != null && !checkUpdateDialog.isShowing())
					checkUpdateDialog.show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置界面socket处理方法 1.检查更新的回复 2.登出的回复
	 */
	@Override
	public void connectMessage(byte[] buffer) {
		try {
			if (buffer.length < 8)
				return;
			int commId = AppUtils.getMessageType(buffer);
			// A buffer under 8 bytes or one that parses to null returns early and never reaches
			// super.connectMessage; every other message, including one whose parsing throws
			// IOException, is passed on after the switch.
			Object object = AppUtils.parseMessage(buffer);
			if (object == null)
				return;
			switch (commId) {
			case 24:
				// 检查更新
				if (object instanceof UpdataModel.UpdateRsp) {
					UpdataModel.UpdateRsp updateRsp = (UpdataModel.UpdateRsp) object;
					// Only result code 0 stops the timer and closes the dialog; with any other
					// code both stay, and the 8-second timeout later dismisses the dialog and
					// reports a network timeout. An empty next version is reported as already up
					// to date.
					if (updateRsp.getResultCode() == 0) {
						AppUtils.cancelTimer(timeoutTimer, timeoutTask);
						if (checkUpdateDialog != null && checkUpdateDialog.isShowing())
							checkUpdateDialog.dismiss();
						if (TextUtils.isEmpty(updateRsp.getInfo().getNextVersion()))
							AppUtils.showToast(activity, "当前已是最新版本!");
					}
				}
				break;
			case 3:
				// A logout reply only stops the timer and closes the dialog; leaving the screen is
				// done by the broadcast receiver or by the timeout.
				if (object instanceof LoginModel.LogoutRsp) {
					AppUtils.cancelTimer(timeoutTimer, timeoutTask);
					if (logoutDialog != null && logoutDialog.isShowing()) {
						logoutDialog.dismiss();
					}
				}
				break;
			}
		} catch (IOException e) {
			AppUtils.log("返回数据解析出错=" + e.toString());
			e.printStackTrace();
		}
		super.connectMessage(buffer);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;
		//账号与安全
		case R.id.line_account:
			ActivityNavigator.startActivitySlideLeft(this, AccountManagerActivity.class,null);
			break;
		case R.id.tv_clear:// 清缓存
			// The dialog stays up for a fixed 1500 ms posted on the shared handler before success
			// is reported; initDirs runs on the UI thread before that delay is scheduled.
			if (clearCacheDialog != null)
				clearCacheDialog.show();
			AppUtils.log(BaseApplication.apkDir);
			AppUtils.log(BaseApplication.imageDir);
			AppUtils.log(BaseApplication.textDir);

			BaseApplication.getAppInstance().initDirs();
			BaseApplication.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AppUtils.showToast(activity, "缓存清理成功");
					if (clearCacheDialog != null && clearCacheDialog.isShowing())
						clearCacheDialog.dismiss();
				}
			}, 1500);

			break;
		case R.id.tv_update:
			checkUpdate();
			break;
		case R.id.tv_intimacy:
			Bundle bundle = new Bundle();
			bundle.putString("activityUrl", "http://api.app.example/show/agreement.html");
			bundle.putString("activityName", "示例音乐服务和隐私协议");
			ActivityNavigator.startActivitySlideLeft(activity, BannerActivity.class, bundle);
			break;
		case R.id.tv_about:
			ActivityNavigator.startActivitySlideLeft(activity, AboutHameActivity.class, null);
			break;
		// The request is sent first, so if sendLogoutRequest throws IOException no timer or dialog
		// is started.
		case R.id.btn_exit:
			try {
				BaseApplication.sendLogoutRequest();
				timeoutTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								AppUtils.cancelTimer(timeoutTimer, timeoutTask);
								if (logoutDialog != null && logoutDialog.isShowing()) {
									logoutDialog.dismiss();
									BaseApplication.clearLoginState();
									Intent intent = new Intent();
									intent.setClass(activity, MainActivity.class);
									intent.putExtra("position", 0);
									intent.putExtra("logout", 1);
									// With CLEAR_TOP, if MainActivity is already in the task it is
									// brought forward and the activities above it, this one
									// included, are finished.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									activity.startActivityForResult(intent, 0);
									activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
								}
							}
						});

					}
				};
				timeoutTimer = new Timer();
				timeoutTimer.schedule(timeoutTask, 8 * 1000);
				if (logoutDialog != null && !logoutDialog.isShowing()) {
					logoutDialog.show();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Every click, handled here or not, is also passed to the base class.
		super.onClick(view);
	}

	@Override
	protected void onDestroy() {
		// The catch absorbs the IllegalArgumentException that unregisterReceiver throws for a
		// receiver that is not registered.
		if (logoutReceiver != null) {
			try {
				unregisterReceiver(logoutReceiver);
			} catch (IllegalArgumentException e) {
				// 接收器未注册
			}
		}
		super.onDestroy();
	}

	/**
	 * Completes logout on the success broadcast: stops the logout timer, closes the dialog, opens
	 * MainActivity with position 0 and logout 1 passed in a Bundle, and finishes this screen.
	 */
	private class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("logout_success_broadcase_receiver".equals(intent.getAction())) {
				AppUtils.cancelTimer(timeoutTimer, timeoutTask);
				if (logoutDialog != null && logoutDialog.isShowing()) {
					logoutDialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putInt("logout", 1);
				ActivityNavigator.startActivitySlideLeft(activity, MainActivity.class, bundle);
				ActivityNavigator.finishSlideRight(activity);
			}
		}

	}
}
