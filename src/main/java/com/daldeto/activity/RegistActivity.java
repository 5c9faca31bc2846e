package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel.AppType;
import com.bean.RegistModel.PhoneNumberRegisterReq;
import com.bean.RegistModel.PhoneNumberRegisterRsp;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {
	private RegistActivity activity;
	private EditText phoneInput;
	private LinearLayout leftButton;
	private TextView leftText;
	private TextView titleView;
	private TextView rightView;
	private TextView descView;//描述
	/**
	 * Read from the launching intent with default 0; value 4 switches title, description and the
	 * same-number check to the change-number flow, and is passed on to the next screen.
	 */
	private int todo;//绑定手机or换绑手机
	private Dialog loadingDialog;
	/**
	 * cancelTimeout nulls this field, and sendRegisterRequest then builds a new Timer, since a
	 * cancelled Timer cannot schedule tasks.
	 */
	private Timer timer = new Timer();
	private TimerTask timeoutTask;
	/**
	 * Set once a request is sent; type 1 replies arriving while it is false are ignored.
	 */
	private boolean waitingResponse = false;//正在等待手机号验证返回信息
	
	/**
	 * 初始化界面数据
	 * 
	 */
	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		leftText = (TextView) findViewById(R.id.tv_left);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		titleView = (TextView) findViewById(R.id.title);
		rightView = (TextView) findViewById(R.id.right);
		rightView.setVisibility(View.GONE);
		String titleStr = "手机号码注册";
		if (todo == 4) {
			titleStr = "更换手机号码";
		}
		titleView.setText(titleStr);
		titleView.setTextSize(16f);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		titleView.setVisibility(View.VISIBLE);
		descView = (TextView) findViewById(R.id.tv_desc);
		if (todo == 4) {
			String text = "更换手机后，下次登录将使用新手机号登录。当前手机号：";
			// In the change-number flow userInfo must already be set, since its phone number is
			// read here and in checkPhoneNumber.
			String phoneNumber = BaseApplication.userInfo.getUser().getMobilePhone();
			text += phoneNumber;
			descView.setText(text);
		}
		phoneInput = (EditText) findViewById(R.id.edite_phone);
		findViewById(R.id.ll_get_code).setOnClickListener(this);
	}
	
	/**
	 * 验证手机号码
	 * 
	 */
	private boolean checkPhoneNumber(String phoneNum) {
		boolean result = false;
		if (TextUtils.isEmpty(phoneNum)) {
			AppUtils.showToast(activity, "请输入手机号码!");
		}
		else if (!AppUtils.isPhoneNumber(phoneNum) || phoneNum.length() != 11) {
			AppUtils.showToast(activity, "请输入有效的手机号码!");
		} else {
			// 新号码不能与已绑定的手机号相同
			if (todo == 4) {
				String oldPhoneNum = BaseApplication.userInfo.getUser().getMobilePhone();
				// In the change flow, entering the currently bound number fails with a toast; an
				// empty stored number skips this check.
				if (!TextUtils.isEmpty(oldPhoneNum) && oldPhoneNum.equals(phoneNum)) {
					AppUtils.showToast(activity, "该手机号与绑定的手机号相同!");
					return result;
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * 终止短信发送超时
	 * 
	 */
	private void cancelTimeout() {
		// Cancels the Timer itself, not only the task, and nulls both so the next request builds
		// fresh ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * 短信验证请求
	 * 
	 * @param phoneNum
	 *            手机号
	 */
	private void sendRegisterRequest(String phoneNum) {
		// The request carries the number, AppUtils.hash of it, the Android app type and the app
		// version name.
		PhoneNumberRegisterReq req = PhoneNumberRegisterReq.newBuilder()
				.setPhoneNumber(phoneNum).setPhoneNumberHash(AppUtils.hash(phoneNum))
				.setAppType(AppType.Android).setVersion(AppUtils.getVersionName(activity)).build();
		AppUtils.log("请求参数=" + req.toString());
		try {
			if (BaseApplication.isConnected()) {
				byte[] data = HeartBeatHelper.buildPacket(1, req, false);
				AppUtils.log("data.length=" + data.length);
				BaseApplication.mConnection.a(data);
				// 手机号验证超时处理
				if (timeoutTask == null) {
					timeoutTask = new TimerTask() {
						@Override
						public void run() {
							// Timer tasks run off the UI thread, so the dialog and toast work is
							// posted with runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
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
				if (timer == null) {
					timer = new Timer();
				}
				// 8000 ms after sending, the task cancels the timer and, if the dialog is still
				// showing, dismisses it and shows the timeout toast.
				timer.schedule(timeoutTask, 8000);
				waitingResponse = true;
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();//显示手机号验证超时进度条
				}
			} else {
				AppUtils.showToast(activity, "没有连接上服务器!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理返回信息
	 * 
	 */
	@Override
	public void connectMessage(byte[] data) {
		try {
			if (data.length < 8) {
				return;
			}
			int id = AppUtils.getMessageType(data);
			// Only type 1 replies are handled; other types are dropped.
			if (1 == id) {
				Object obj = AppUtils.parseMessage(data);
				if (obj instanceof PhoneNumberRegisterRsp) {
					if (waitingResponse) {
						cancelTimeout();
						waitingResponse = false;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();//标识手机验证结束
						}
						AppUtils.log("校验手机号码是否可用返回信息=" + obj.toString());
						PhoneNumberRegisterRsp rsp = (PhoneNumberRegisterRsp) obj;
						if (rsp.getResultCode() == 0) {//通过
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							Bundle b = new Bundle();
							b.putString("phoneNum", rsp.getPhoneNumber());
							b.putInt("todo", todo);
							ActivityNavigator.startActivitySlideLeft(activity,
									VerificationCodeActivity.class, b);
							// In the change flow this screen closes after starting the code
							// screen; in registration it stays open so a 39321 result can come
							// back through onActivityResult.
							if (todo == 4) {
								finish();
								ActivityNavigator.slideInFromLeft(activity);
							}
						} else {
							AppUtils.showToast(activity, rsp.getResultMsg());
						}
					}
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			// Result code 39321 from a started screen is passed to this screen's caller as it
			// closes.
			case 39321:
				ActivityNavigator.finishWithResultSlideRight(activity, null, 39321);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				MobclickAgent.onEvent(this, "reg_close");
				ActivityNavigator.finishSlideRight(activity);
				break;
			case R.id.ll_get_code:
				MobclickAgent.onEvent(this, "reg_get_auth");
				// Surrounding spaces are trimmed before validation.
				String phoneNum = phoneInput.getText().toString().trim();//手机号
				if (checkPhoneNumber(phoneNum)) {
					sendRegisterRequest(phoneNum);//验证手机号唯一性
				}
				break;
		}
	}
	
	/**
	 * 初始化界面
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		Intent intent = getIntent();
		todo = intent.getIntExtra("todo", 0);
		activity = this;
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "校验手机号码是否可用...");
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops any pending timeout so its task does not run after the screen is gone.
		cancelTimeout();
		super.onDestroy();
	}
}
