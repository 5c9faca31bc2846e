package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

public class VerificationCodeActivity extends BaseActivity{

	private VerificationCodeActivity activity;
	
	private LinearLayout leftLayout;
	
	private TextView rightText,leftText,titleView,phoneText;
	
	private EditText codeEdit;
	
	private String phone;
	
	private Button verifyButton;
	
	private Dialog loadingDialog;
	
	/**
	 * Seconds left before the resend button is enabled again. Each startCountdown sets it back to
	 * 60, and each UI-thread tick lowers it by one.
	 */
	private int countdown=60;
	
	/**
	 * cancelTimeout sets this to null because a cancelled java.util.Timer cannot schedule again;
	 * both send methods create a new one when it is null.
	 */
	private Timer timeoutTimer = new Timer();
	
	private TimerTask timeoutTask;
	
	private boolean waitingResponse = false;
	
	private Timer countdownTimer = new Timer();
	
	private TimerTask countdownTask;
	
	private static final int ACTION_NONE = 0;
	
	private static final int ACTION_REQUEST_CODE = 1;
	
	private static final int ACTION_VERIFY_CODE = 2;
	
	/**
	 * Records the kind of the last send, so that a success reply knows whether to restart the
	 * countdown or move on.
	 */
	private int pendingAction = ACTION_NONE;
	
	private int requestType=0; //来自 todo 参数，决定请求的消息类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_code);
		activity=this;
		// A missing phone number falls back to "". In that case a toast is shown and neither
		// initViews nor the countdown runs.
		phone = getIntent().getExtras().getString("phoneNum","");
		requestType = getIntent().getExtras().getInt("todo", 0);
		if(TextUtils.isEmpty(phone)){
			AppUtils.showToast(activity, "获取手机号码失败!");
		}else{
			loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在获取验证码...");
			initViews();
			// Starting the countdown right away keeps the resend button disabled for the first 60
			// seconds.
			startCountdown();
		}
	}
	
	
	private void initViews() {
		leftLayout=(LinearLayout) findViewById(R.id.left);
		leftText=(TextView) findViewById(R.id.tv_left);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		leftLayout.setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.title);
		rightText=(TextView) findViewById(R.id.right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setTextColor(getResources().getColorStateList(R.color.white));
		rightText.setText("验证");
		rightText.setTextSize(13);
		rightText.setOnClickListener(this);
		titleView.setText("设置验证码");
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		phoneText=(TextView) findViewById(R.id.tv_phone);
		phoneText.setText(phone);
		codeEdit=(EditText) findViewById(R.id.edit_verification);
		verifyButton=(Button) findViewById(R.id.btn_verification);
		verifyButton.setOnClickListener(activity);
		verifyButton.setEnabled(true);
	}
	
	/**
	 * Disables the button and schedules a task that fires at once and then every 1000 ms, with
	 * each tick run on the UI thread. Starting from 60, the button shows "60s", "59s" … "1s". On
	 * the next tick the value is 0, so the button is enabled again and only this task is
	 * cancelled, which leaves countdownTimer usable for the next call.
	 */
	private void startCountdown(){
		verifyButton.setEnabled(false);
		countdown=60;
		countdownTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(countdown<=0){
							verifyButton.setEnabled(true);
							verifyButton.setText("获取验证码");
							countdownTask.cancel();
						}else{
							verifyButton.setText(countdown+"s");
						}
						countdown--;
					}
					
				});
			}
		};
		
		countdownTimer.schedule(countdownTask, 0, 1000);
	}
	
	/**
	 * Sends only while connected. Without a connection nothing is sent, and no dialog, timeout or
	 * pendingAction change happens.
	 */
	private void requestCode(String phone){
		
		RegistModel.PhoneNumberRegisterReq req=RegistModel.PhoneNumberRegisterReq.newBuilder()
													.setPhoneNumber(phone)
													.setPhoneNumberHash(AppUtils.hash(phone))
													.setAppType(CommonModel.AppType.Android)
													.setVersion(AppUtils.getVersionName(activity)).build();
		
		AppUtils.log("请求参数="+req.toString());
		
		try {
			if(BaseApplication.isConnected()){
				// requestType 0 sends type 56 and 1 sends 57; any other value sends 89. verifyCode
				// maps the same values to 52, 54 and 90.
				byte[] data=HeartBeatHelper.buildPacket(requestType==0? 56 : 
					(requestType==1 ? 57:89), req, false);
				
				BaseApplication.mConnection.a(data);
				// Clearing the earlier timeout first keeps at most one pending. Because
				// cancelTimeout nulls both fields, the null checks below always build a fresh task
				// and timer.
				cancelTimeout();
				if(timeoutTask==null){
					timeoutTask = new TimerTask() {
						
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									cancelTimeout();
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
										AppUtils.showToast(activity, "网络超时!");
									}
								}
							});
							
						}
					};
				}
				
				if(timeoutTimer==null){
					timeoutTimer = new Timer();
				}
				
				// Fires once after 8000 ms. It shows the timeout toast only if the loading dialog
				// is still open, meaning no reply has closed it.
				timeoutTimer.schedule(timeoutTask, 1000*8);
				waitingResponse = true;
				if(loadingDialog!=null && !loadingDialog.isShowing()){
					loadingDialog.show();
				}
				
				pendingAction = ACTION_REQUEST_CODE;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same send sequence as requestCode, but adds the typed code and selects the
	 * verify message type.
	 */
	private void verifyCode(String code){
		RegistModel.PhoneNumberRegisterReq req=RegistModel.PhoneNumberRegisterReq.newBuilder()
													.setPhoneNumber(phone)
													.setPhoneNumberHash(AppUtils.hash(phone))
													.setVerifyCode(code)
													.setAppType(CommonModel.AppType.Android)
													.setVersion(AppUtils.getVersionName(activity)).build();
		AppUtils.log("校验验证码请求参数="+req.toString());
		try {
			if(BaseApplication.isConnected()){
				byte[] data=HeartBeatHelper.buildPacket(requestType==0? 52 
						:(requestType==1?54:90), req, false);
				BaseApplication.mConnection.a(data);
				cancelTimeout();
				if(timeoutTask==null){
					timeoutTask = new TimerTask() {
						
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									cancelTimeout();
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
										AppUtils.showToast(activity, "网络超时!");
									}
								}
							});
							
						}
					};
				}
				
				if(timeoutTimer==null){
					timeoutTimer = new Timer();
				}
				
				timeoutTimer.schedule(timeoutTask, 1000*8);
				waitingResponse = true;
				if(loadingDialog!=null && !loadingDialog.isShowing()){
					loadingDialog.show();
				}
				
				pendingAction = ACTION_VERIFY_CODE;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both fields are null-checked, so calling this when nothing is pending does nothing.
	 */
	private void cancelTimeout(){
		if(timeoutTimer!= null){
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		
		if(timeoutTask != null){
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The timeout is cleared before leaving so that its task cannot fire on a finished
			// screen.
			cancelTimeout();
			MobclickAgent.onEvent(this, "regauth_close");
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.right:
			String code=codeEdit.getText().toString().trim();
			// Only a non-empty trimmed code is sent. On success the same trimmed text is read
			// again and passed to the next screen.
			if(!TextUtils.isEmpty(code)){
				MobclickAgent.onEvent(this, "regauth_next");
				verifyCode(code);
			}else AppUtils.showToast(activity, "请输入验证码!");
			break;
		case R.id.btn_verification:
			MobclickAgent.onEvent(this, "regauth_resend");
			requestCode(phone);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void connectMessage(byte[] msg) {
		try {
			if(msg.length>=8){
				int type=AppUtils.getMessageType(msg);
				Object object = null;
				if(56==type||57==type||52==type||54==type){
					object = AppUtils.parseMessage(msg);
					AppUtils.log("返回参数="+object.toString());
					if(object instanceof RegistModel.PhoneNumberRegisterRsp){
						if(waitingResponse){
							cancelTimeout();
							
							waitingResponse = false;
							
							if(loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							AppUtils.log("重新获取验证码返回信息="+object.toString());
							RegistModel.PhoneNumberRegisterRsp rsp = (RegistModel.PhoneNumberRegisterRsp) object;
							if(rsp.getResultCode() == 0){
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
								// On success pendingAction chooses what follows: a code request
								// restarts the countdown, and a verification opens
								// SetPassWordActivity with the phone, requestType as "flag" and
								// the trimmed code.
								if(pendingAction == ACTION_REQUEST_CODE){
									startCountdown();
								}else if(pendingAction == ACTION_VERIFY_CODE){
									Bundle bundle = new Bundle();
									bundle.putString("phoneNum", phone);
									bundle.putInt("flag", requestType);
									bundle.putString("verificationCode", codeEdit.getText().toString().trim());
									ActivityNavigator.startActivitySlideLeft(activity, SetPassWordActivity.class, bundle);
								}
								
								
							}else{
								// On failure the server's message is shown, and the countdown and
								// pendingAction are left unchanged.
								String resultMsg = rsp.getResultMsg();
								AppUtils.showToast(activity, resultMsg);
							}
						}
						
					}
				}else if(89 == type || 90==type){
					object = AppUtils.parseMessage(msg);
					RegistModel.PhoneNumberRegisterRsp rsp = (RegistModel.PhoneNumberRegisterRsp) object;
					
					cancelTimeout();
					
					waitingResponse = false;
					
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					
					AppUtils.log("重新获取验证码返回信息="+rsp.toString());
					if(rsp.getResultCode() == 0){
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						if(pendingAction == ACTION_REQUEST_CODE){
							startCountdown();
						}else if(pendingAction == ACTION_VERIFY_CODE){
							// For requestType values other than 0 and 1, a verified code closes
							// this screen with a toast instead of opening another screen.
							AppUtils.showToast(activity, "修改手机号码成功");
							
							finish();
						}
					}else{
						String resultMsg = rsp.getResultMsg();
						AppUtils.showToast(activity, resultMsg);
					}
					
				}
				
			}
		} catch (IOException e) {
			AppUtils.log("解析错误="+e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown ticks so that none run after the activity is destroyed.
		countdownTimer.cancel();
		super.onDestroy();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a screen started from here returns result code 39321, this screen finishes with the
        // same code and no data, so that result is passed on to this screen's caller.
        switch (resultCode){
			case 39321:
				ActivityNavigator.finishWithResultSlideRight(activity, null, 39321);	
				break;
	        default:
	        break;
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
}
