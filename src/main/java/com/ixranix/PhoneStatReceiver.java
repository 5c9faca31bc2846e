/*
 * Follows call state across broadcasts using two static fields, so the state carries from one
 * broadcast to the next within the process. An outgoing call clears the ringing flag. Any other
 * broadcast reads the current state from TelephonyManager: ringing sets the flag, records the
 * number and broadcasts an incoming call, and idle after ringing broadcasts a call-ended event.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.base.BroadcastActions;
import com.daldeto.util.AppUtils;

/**
 * 监听电话的接听和拨出的广播
 */
public class PhoneStatReceiver extends BroadcastReceiver {
	/**
	 * 标记电话状态
	 */
	private static boolean ringing = false;

	/**
	 * 呼入来电号码
	 */
	private static String callerNumber = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Clearing the flag here keeps the idle state at the end of an outgoing call from being
		// reported as an ended incoming call.
		if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			// 呼出电话
			ringing = false;
			Log.i("PhoneStatReceiver", "call OUT:"
					+ intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
		} else {
			// 电话状态改变
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = tm.getCallState();
			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE:
				// Only an idle that follows ringing counts as a hang-up; idle after an outgoing
				// call or with no prior ringing sends nothing. Example: RINGING, then OFFHOOK,
				// then IDLE sends ACTION_CALL_ENDED exactly once, because the flag stays true
				// through OFFHOOK.
				if (ringing) {
					ringing = false;
					// 电话挂断
					AppUtils.showToast(context, "挂断电话");
					AppUtils.log("PhoneStatReceiver", "挂断电话");
					Intent mIntent1 = new Intent();
					mIntent1.setAction(BroadcastActions.ACTION_CALL_ENDED);
					context.sendBroadcast(mIntent1);
				}
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				ringing = true;
				// The number comes from the broadcast extra, not from TelephonyManager, so it is
				// null when the extra is absent.
				callerNumber = intent.getStringExtra("incoming_number");
				AppUtils.log("PhoneStatReceiver", "有电话介入=" + callerNumber);
				AppUtils.showToast(context, "有电话介入=" + callerNumber);

				Intent mIntent = new Intent();
				mIntent.setAction(BroadcastActions.ACTION_INCOMING_CALL);
				context.sendBroadcast(mIntent);

				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (ringing) {
					AppUtils.log("PhoneStatReceiver", "正在通话=" + callerNumber);
				}
				break;

			default:
				break;
			}
		}

	}

}
