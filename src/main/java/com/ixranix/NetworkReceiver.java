/*
 * Turns connectivity-change broadcasts into the app's own network-available or network-closed
 * broadcasts. When the network is up but the application reports no connection, it zeroes the
 * shared reconnect counter and reconnects.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.base.BaseApplication;
import com.base.BroadcastActions;
import com.daldeto.util.AppUtils;

public class NetworkReceiver extends BroadcastReceiver {

	private static final String logTag = NetworkReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			if (AppUtils.isNetworkAvailable(context)) {

				Intent mIntent = new Intent();
				mIntent.setAction(BroadcastActions.ACTION_NETWORK_AVAILABLE);
				context.sendBroadcast(mIntent);

				if (!BaseApplication.isConnected()) {
					// The counter is zeroed before reconnect so the attempt starts from zero, not
					// from whatever earlier failures left in it.
					BaseApplication.reconnectCount = 0;
					BaseApplication.reconnect();
				}
			} else {
				Intent mIntent = new Intent();
				mIntent.setAction("com.net_work_colsed");
				context.sendBroadcast(mIntent);
			}
		}
	}
}
