/*
 * A started service that logs each start and, when destroyed, starts itself again. onStartCommand
 * passes START_STICKY to the superclass in the flags argument and returns the superclass result.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class StartActivateService extends Service {
	private StartActivateService instance = null;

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
		// 被销毁时重新启动自身
		Intent intent = new Intent();
		intent.setClass(this, StartActivateService.class);
		startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("TrafficService", "startCommand");
		return super.onStartCommand(intent, START_STICKY, startId);
	}

}
