/*
 * A bindable service that logs its create, bind, unbind and destroy callbacks. Bound clients get a
 * binder with no methods, so binding ties them to the service lifecycle and nothing more.
 */
package com.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.daldeto.util.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaService extends Service {

	private static final String logTag = MediaService.class.getSimpleName();
	private Map<Activity, Object> boundActivities = new ConcurrentHashMap<Activity, Object>();

	@Override
	public IBinder onBind(Intent intent) {
		AppUtils.log("onBind");
		// Each call builds a new binder. As an inner class it holds this service instance, yet it
		// exposes nothing.
		return new MediaBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppUtils.log("onCreate");
	}

	@Override
	public void onDestroy() {
		AppUtils.log("onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppUtils.log("onUnbind");
		return super.onUnbind(intent);
	}

	public class MediaBinder extends Binder {

	}

}
