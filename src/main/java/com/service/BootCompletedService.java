/*
 * A started-only service: each start command triggers the application reconnect. When destroyed,
 * it reconnects once more and starts the self-restarting service before finishing its own
 * teardown.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.base.BaseApplication;
import com.daldeto.util.AppUtils;

public class BootCompletedService extends Service {
	private BootCompletedService instance = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		// The reconnect and the service start run before super.onDestroy, so the reconnect path
		// keeps going even as this service goes away.
		BaseApplication.reconnect();
		Intent intent = new Intent();
		intent.setClass(this, StartActivateService.class);
		startService(intent);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.log("重连？？");
		BaseApplication.reconnect();

		return super.onStartCommand(intent, flags, startId);
	}

}
