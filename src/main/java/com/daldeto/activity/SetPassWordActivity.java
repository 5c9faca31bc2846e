/*
 * Lets a user pick a password after phone verification and submits it, with the phone number, its
 * hash and the verification code, as a register request sent under command 53 or 55 depending on
 * the flag extra. onClick checks that both fields match, then requestRegister builds and sends the
 * packet, arms an 8-second timeout and shows a loading dialog. connectMessage handles the matching
 * reply only while waiting is true: it cancels the timeout, and on result code 0 opens
 * LoginActivity with the credentials, otherwise it shows the server's message. The waiting flag,
 * the timer and its task are the state shared by the send, the timeout and the reply.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.RegistModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SetPassWordActivity extends BaseActivity {

	private SetPassWordActivity activity;
	private LinearLayout leftLayout;
	private TextView titleText;
	private EditText passwordEdit,confirmEdit;
	private TextView leftText, rightText;
	private String phoneNumber;
	private ProgressDialog progressDialog;
	private Dialog loadingDialog;
	/**
	 * Built eagerly, but requestRegister builds a new one once cancelTimeout has nulled it,
	 * because a cancelled java.util.Timer cannot schedule again.
	 */
	private Timer timeoutTimer = new Timer();
	private TimerTask timeoutTask;
	/**
	 * Set when a request is sent and cleared only when a reply is handled; the timeout path leaves
	 * it unchanged, and replies that arrive while it is false are ignored.
	 */
	private boolean waiting = false;
	private int flag=0;// flag = 0 使用 CMD=53, flag = 1 使用 CMD=55
	private String verificationCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pass_word);
		activity = this;
		progressDialog = new ProgressDialog(this);
		// The starting intent must carry extras; a missing key falls back to an empty string or 0,
		// and a phone number that is not exactly 11 characters gets an error toast and a finish
		// call.
		phoneNumber = getIntent().getExtras().getString("phoneNum", "");
		verificationCode = getIntent().getExtras().getString("verificationCode", "");
		flag = getIntent().getExtras().getInt("flag", 0);
		if (phoneNumber.length() != 11) {
			Toast.makeText(activity, "获取手机号码不正确!", Toast.LENGTH_SHORT).show();
			ActivityNavigator.finishSlideRight(activity);
		}
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "向服务器提交数据...");
		initViews();
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.left);
		leftText = (TextView) findViewById(R.id.tv_left);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		leftLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setTextColor(this.getResources().getColorStateList(R.color.white));
		rightText.setText("完成");
		rightText.setTextSize(13);
		rightText.setOnClickListener(this);
		titleText.setText("设置密码");
		titleText.setTextSize(16);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		passwordEdit = (EditText) findViewById(R.id.edit_verification_0);
		confirmEdit = (EditText) findViewById(R.id.edit_verification_1);
	}

	/**
	 * 提交密码，flag = 0 时使用的是 {@code CMD=53}<br>
	 * flag = 1 时使用的是{@code CMD=55}<br>
	 * 
	 * @param password 密码
	 */

	private void requestRegister(String password) {
		RegistModel.PhoneNumberRegisterReq req = RegistModel.PhoneNumberRegisterReq.newBuilder()
				.setPhoneNumber(phoneNumber).setPhoneNumberHash(AppUtils.hash(phoneNumber)).setPasswd(password)
				.setVerifyCode(verificationCode)
				.setAppType(CommonModel.AppType.Android).setVersion(AppUtils.getVersionName(activity)).build();
		// Password and verification code are removed from a copy of the request before logging, so
		// the log holds only the other fields.
		AppUtils.log("校验验证码请求参数=" + req.toBuilder().clearPasswd().clearVerifyCode().build().toString());
		try {
			// When not connected nothing is sent and no dialog or timer starts, so the click has
			// no visible effect.
			if (BaseApplication.isConnected()) {
				byte[] buffer = null;
				if (flag == 0) {
					buffer = HeartBeatHelper.buildPacket(53, req, false);
				} else if (flag == 1) {
					buffer = HeartBeatHelper.buildPacket(55, req, false);
				}
				BaseApplication.mConnection.a(buffer);
				// cancelTimeout nulls both the task and the timer, so after a timeout or a handled
				// reply the next send builds a fresh task and timer rather than scheduling
				// cancelled ones.
				if (timeoutTask == null) {
					timeoutTask = new TimerTask() {
						@Override
						public void run() {
							// A TimerTask runs on the timer's own thread, so the dialog and toast
							// work is posted to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									cancelTimeout();
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										AppUtils.showToast(activity, "网络超时!");
									}
								}
							});
						}
					};
				}
				if (timeoutTimer == null)
					timeoutTimer = new Timer();
				// Fires once after 8000 ms unless a reply cancels it first; it then dismisses a
				// still-visible loading dialog and reports a timeout.
				timeoutTimer.schedule(timeoutTask, 8 * 1000);// 8s超时
				waiting = true;
				if (loadingDialog != null && !loadingDialog.isShowing())
					loadingDialog.show();
			}
		} catch (IOException e) {
			e.printStackTrace();
			AppUtils.showToast(activity, "提交失败，请重试!");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timeout so its task cannot reach the dialog after the activity is
		// destroyed.
		cancelTimeout();
		super.onDestroy();
	}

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

	/**
	 * 处理 CMD=53 和 CMD=55 的回复<br>
	 */
	@Override
	public void connectMessage(byte[] buffer) {
		try {
			// Buffers shorter than 8 bytes are dropped before the message type is read.
			if (buffer.length < 8)
				return;
			int commId = AppUtils.getMessageType(buffer);
			if (55 == commId || 53 == commId) {
				Object object = AppUtils.parseMessage(buffer);
				AppUtils.log("返回参数=" + object.toString());
				// Only a PhoneNumberRegisterRsp that arrives while a request is outstanding is
				// acted on; other messages with these ids are just logged.
				if (object instanceof RegistModel.PhoneNumberRegisterRsp)
					if (waiting) {
						cancelTimeout();
						waiting = false;
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						AppUtils.log("重新获取验证码返回信息=" + object.toString());
						RegistModel.PhoneNumberRegisterRsp rsp = (RegistModel.PhoneNumberRegisterRsp) object;
						Map<String, String> params = new HashMap<String, String>();
						// On result code 0 the trimmed password from the field, not anything from
						// the reply, is passed to LoginActivity along with the phone number as
						// userName, and this screen finishes with result code 39321.
						if (rsp.getResultCode() == 0) {
							params.put("success", "1");
							MobclickAgent.onEvent(activity, "regpwd_next", params);
							Bundle bundle = new Bundle();
							bundle.putString("userName", phoneNumber);
							bundle.putString("passWord", passwordEdit.getText().toString().trim());
							ActivityNavigator.startActivityDrownIn(activity, LoginActivity.class, bundle);
							ActivityNavigator.finishWithResultSlideRight(activity, null, 39321);
						} else {
							params.put("success", "0");
							params.put("errMsg", rsp.getResultMsg());
							MobclickAgent.onEvent(activity, "regpwd_next", params);
							AppUtils.showToast(activity, rsp.getResultMsg());
						}
					}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.right:
			String vcode = passwordEdit.getText().toString().trim();
			String confirmvcode = confirmEdit.getText().toString().trim();
			// Both fields are trimmed before comparison, so surrounding spaces are not part of the
			// password: " abc" and "abc " match and submit "abc".
			if (!TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(confirmvcode) && vcode.equals(confirmvcode)) {
				requestRegister(vcode);
			} else {
				AppUtils.showToast(activity, "请确认两次密码一致!");
			}
			break;
		}
	}

}
