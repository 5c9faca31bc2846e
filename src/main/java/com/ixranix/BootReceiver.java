/*
 * On each broadcast it triggers the application-wide reconnect and starts the self-restarting
 * service, then checks the action. A package-added event backs up this app's own APK, and a
 * package-removed event is only logged.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.BaseApplication;
import com.daldeto.util.AppUtils;
import com.service.StartActivateService;

import java.io.IOException;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseApplication.reconnect();
		Intent intent1 = new Intent();
		intent1.setClass(context, StartActivateService.class);
		context.startService(intent1);

		// getAction is dereferenced directly, so broadcasts must carry an action. The backup uses
		// this app's own package name, not the package in the intent data, and an IOException is
		// only printed.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			AppUtils.log("安装了" + ":" + intent.getDataString() + "包名的程序");
			try {
				AppUtils.backupApk(context,
						AppUtils.getApkFile(context.getPackageName()));// 程序安装后，备份apk
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			AppUtils.log("卸载了" + ":" + intent.getDataString() + "包名的程序");
		}
	}

}
