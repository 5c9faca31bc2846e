/*
 * Shows an update prompt built from an UpdateRsp passed as bytes under the extra updata. fillInfo
 * fills the introduction and hides the later button for forced updates; the update button starts
 * UpdateService with the download URL, version name and current time. A forced update also exits
 * the app after starting the service, and the back key is swallowed so it cannot close the prompt.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.UpdataModel.UpdateRsp;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.service.UpdateService;

/**
 * 升级窗口
 * 
 */
public class UpDataActivity extends BaseActivity
{
	private UpDataActivity activity = null;
	private TextView dialogTitle;
	private TextView dialogLeft;
	private TextView dialogRight;
	private LinearLayout msgLayout;
	private TextView msgText;
	private UpdateRsp updateRsp = null;
	private String nextVersion = "";
	private String introduction = "";

	/** 显示参数 */
	private void fillInfo()
	{
		// The introduction box is hidden when its text is empty.
		nextVersion = updateRsp.getInfo().getNextVersion();
		introduction = updateRsp.getInfo().getIntroduction();
		if (TextUtils.isEmpty(introduction))
		{
			msgLayout.setVisibility(View.GONE);
		}
		else
		{
			msgLayout.setVisibility(View.VISIBLE);
			msgText.setText(introduction);
		}
		// 是否强制升级，是否已经是该版本
		if (updateRsp.getInfo().getForcible())
		{
			dialogLeft.setVisibility(View.GONE);
		}
		else
		{
			// For optional updates the later button is made visible only when the installed
			// version name differs from nextVersion; when they match it keeps the visibility the
			// layout gives it.
			if (!AppUtils.getVersionName(activity).equals(nextVersion))
			{
				dialogLeft.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 初始化View */
	private void initViews()
	{
		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogLeft = (TextView) findViewById(R.id.dialog_left);
		dialogRight = (TextView) findViewById(R.id.dialog_right);
		msgLayout = (LinearLayout) findViewById(R.id.linear_msg);
		msgText = (TextView) findViewById(R.id.tv_msg);
		dialogTitle.setText("升级提示");
		dialogLeft.setText("以后再说");
		dialogRight.setText("立刻升级");

		dialogLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityNavigator.finishSlideRight(activity);
			}
		});

		dialogRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both branches start the same service with the same extras; the forced branch
				// adds FLAG_ACTIVITY_CLEAR_TOP and calls BaseApplication.exit after the service
				// has been started.
				if (updateRsp.getInfo().getForcible())
				{
					Intent intent = new Intent(activity, UpdateService.class);
					intent.putExtra("url", updateRsp.getInfo().getDownloadUrl());
					intent.putExtra("versionName", nextVersion);
					intent.putExtra("currentTime", System.currentTimeMillis());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startService(intent);
					ActivityNavigator.finishSlideRight(activity);
					BaseApplication.exit();
				}
				else
				{
					Intent intent = new Intent(activity, UpdateService.class);
					intent.putExtra("url", updateRsp.getInfo().getDownloadUrl());
					intent.putExtra("versionName", nextVersion);
					intent.putExtra("currentTime", System.currentTimeMillis());
					startService(intent);
					ActivityNavigator.finishSlideRight(activity);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_data);
		activity = this;
		// Without the updata bytes, or when they fail to parse, the views are never set up and the
		// screen shows only the bare layout.
		byte[] updatas = this.getIntent().getExtras().getByteArray("updata");
		if (updatas != null)
		{
			try
			{
				updateRsp = UpdateRsp.parseFrom(updatas);
			}
			catch (InvalidProtocolBufferException e)
			{
				return;
			}
			initViews();
			fillInfo();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed; any other key returns false without reaching super.
			return true;
		}
		return false;
	}
}
