/*
 * On every broadcast it receives, without checking the action, it starts two services in turn: the
 * boot service, whose start triggers a reconnect, and the service that restarts itself when
 * destroyed.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.service.BootCompletedService;
import com.service.StartActivateService;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BootCompletedService.class));// 开机完成之后服务启动
		Intent intent1 = new Intent();
		intent1.setClass(context, StartActivateService.class);
		context.startService(intent1);
	}

}
