/*
 * A started-only service that reads room and record ids from each start intent and otherwise
 * leaves start handling to the Service default. A null intent returns before any extra is read.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LiveNotiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String roomId = intent.getStringExtra("roomId");
		String recordId = intent.getStringExtra("recordId");
		return super.onStartCommand(intent, flags, startId);
	}

}
