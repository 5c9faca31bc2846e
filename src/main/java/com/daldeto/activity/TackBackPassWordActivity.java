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

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TackBackPassWordActivity extends BaseActivity
{

	private TackBackPassWordActivity activity = null;
	private EditText phoneEdit;
	private TextView nextButton;
	private LinearLayout leftLayout;
	private TextView leftText;
	private TextView titleText;
	private TextView rightText;
	private Dialog loadingDialog;
	/**
	 * A java.util.Timer cannot be rescheduled once cancelled, so cancelTimers nulls it and
	 * requestPhoneCheck creates a fresh one when needed.
	 */
	private Timer timer = new Timer();
	/**
	 * True from sending a request until its reply is handled; replies arriving while it is false
	 * are ignored.
	 */
	private boolean waiting = false;
	private TimerTask timeoutTask;

	/** 初始化View */
	private void initViews()
	{
		leftLayout = (LinearLayout) findViewById(R.id.left);
		leftText = (TextView) findViewById(R.id.tv_left);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		leftLayout.setOnClickListener(activity);

		titleText = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.right);
		rightText.setVisibility(View.GONE);
		titleText.setText("手机找回密码");
		titleText.setTextSize(16.0f);
		titleText.setTextColor(Color.parseColor("#ffffff"));

		phoneEdit = (EditText) findViewById(R.id.edite_phone);
		nextButton = (TextView) findViewById(R.id.tv);
		nextButton.setOnClickListener(activity);
	}

	/***
	 * 发送手机校验验证码
	 * 
	 * @param phones
	 */
	private void requestPhoneCheck(String phones)
	{
		// 发送手机校验验证码
		PhoneNumberRegisterReq req = PhoneNumberRegisterReq.newBuilder().setPhoneNumber(phones).setPhoneNumberHash(AppUtils.hash(phones)).
				setAppType(AppType.Android).setVersion(AppUtils.getVersionName(activity)).build();
		AppUtils.log("请求参数=" + req.toString());
		try
		{
			if (BaseApplication.isConnected())
			{
				// The packet is built with message type 30, the type connectMessage listens for.
				byte[] data = HeartBeatHelper.buildPacket(30, req, false);
				BaseApplication.mConnection.a(data);
				// Clears any earlier timer and task first; because cancelTimers nulls timeoutTask,
				// a new task is always built below, which matters since a TimerTask cannot be
				// scheduled twice.
				cancelTimers();
				if (timeoutTask == null)
				{
					timeoutTask = new TimerTask()
					{
						@Override
						public void run()
						{
							// Timer tasks run on the timer's own thread, so the dialog and toast
							// are handled on the UI thread.
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									cancelTimers();
									// The timeout toast is shown only if the dialog is still up
									// when the timer fires.
									if (loadingDialog != null && loadingDialog.isShowing())
									{
										loadingDialog.dismiss();
										AppUtils.showToast(activity, "网络超时!");
									}
								}
							});
						}
					};
				}
				if (timer == null)
				{
					timer = new Timer();
				}
				// Fires the timeout after 8000 ms unless a reply cancels it first.
				timer.schedule(timeoutTask, 8000);
				waiting = true;
				if (loadingDialog != null && !loadingDialog.isShowing())
				{
					loadingDialog.show();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			AppUtils.showToast(activity, "请求失败!");
		}
	}

	/**
	 * Cancels and forgets both the timer and its task; either may already be null.
	 */
	private void cancelTimers()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/***
	 * 接收推送
	 */
	@Override
	public void connectMessage(byte[] datas)
	{
		try
		{
			if (datas.length >= 8)
			{
				int msgType = AppUtils.getMessageType(datas);
				if (msgType == 30)
				{ // 请求手机校验返回，如果短信发送成功进入短信校验界面
					Object msg = AppUtils.parseMessage(datas);
					if (msg instanceof PhoneNumberRegisterRsp)
					{
						if (waiting)
						{
							cancelTimers();
							waiting = false;
							if (loadingDialog != null && loadingDialog.isShowing())
							{
								loadingDialog.dismiss();
							}
							AppUtils.log("校验手机号码是否可用返回信息=" + msg.toString());
							PhoneNumberRegisterRsp rsp = (PhoneNumberRegisterRsp) msg;
							// A result code of 0 is treated as success and leads to the
							// verification screen.
							if (rsp.getResultCode() == 0)
							{
								if (loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.dismiss();
								}
								Bundle bundle = new Bundle();
								bundle.putString("phoneNum", rsp.getPhoneNumber());
								bundle.putInt("todo", 1);
								ActivityNavigator.startActivitySlideLeft(activity, VerificationCodeActivity.class, bundle);
							}
							else
							{
								AppUtils.showToast(activity, rsp.getResultMsg());
							}
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		// A child that finishes with result 39321 makes this screen finish with the same code,
		// passing it further back.
		switch (arg1)
		{
		case 39321:
			ActivityNavigator.finishWithResultSlideRight(activity, null, 39321);
			break;

		default:
			break;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;

		case R.id.tv:
			String phones = phoneEdit.getText().toString().trim();
			// 手机号码验证
			if (TextUtils.isEmpty(phones) || !AppUtils.isPhoneNumber(phones) || phones.length() != 11)
			{
				AppUtils.showToast(activity, "请输入有效的手机号码!");
				return;
			}
			requestPhoneCheck(phones);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tack_back_pass_word);
		activity = this;
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "校验手机号码是否可用...");
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// Stops a pending timeout so it cannot fire after the screen is gone.
		cancelTimers();
		super.onDestroy();
	}
}
