/*
 * Handles push messages delivered through the Umeng base intent service. After the superclass
 * handling, it parses the JSON body, then on the main thread hex-decodes one field, chosen by
 * message kind, into a binary message. When that message has type 83 and parses into a
 * notification response with result code 0, each entry becomes a system notification. Entries that
 * are not live-start are also added to the unread count and appended to the stored notification
 * list.
 */
package com.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.bean.MessageModel.NotificationInfo;
import com.bean.MessageModel.NotificationInfo.NotiType;
import com.bean.MessageModel.NotificationRsp;
import com.bean.MessageModel.StartLiveNotification;
import com.daldeto.util.AppUtils;
import com.daldeto.util.PrefsHelper;
import com.umeng.message.UmengBaseIntentService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengBaseIntentService {

	private static final String logTag = UmengPushIntentService.class
			.getName();

	@Override
	protected void a(final Context context, Intent intent) {
		super.a(context, intent);

		try {
			String extraData = intent.getStringExtra("body");

			// The body extra is parsed as JSON into the SDK message object. A missing or malformed
			// body throws, and the outer catch logs it.
			final com.umeng.message.a.a_2 msg = new com.umeng.message.a.a_2(new JSONObject(
					extraData));
			// Decoding, toasts and notification work run later on the main thread. Exceptions
			// thrown there are not caught by the outer catch.
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					byte[] data = null;
					// "custom" decodes one field and "notification" another. Any other value
					// leaves data null, and the runnable then returns.
					if (msg.d.equals("custom")) {
						data = AppUtils.hexToBytes(msg.n);
						AppUtils.log("push", "自定义消息" + msg.n);
						AppUtils.showToast(context, "自定义消息" + msg.n);
					} else if (msg.d.equals("notification")) {
						data = AppUtils.hexToBytes(msg.h);
						AppUtils.showToast(context, "普通消息=" + msg.h);
						AppUtils.log("push", "普通消息=" + msg.h);
					}
					// Data shorter than 8 bytes is dropped before the type is read.
					if (data == null || data.length < 8) {
						return;
					}
					try {
						int uri = AppUtils.getMessageType(data);
						if (83 == uri) {
							Object parsed = AppUtils.parseMessage(data);
							if (parsed instanceof NotificationRsp) {
								NotificationRsp notificationRsp = (NotificationRsp) parsed;
								AppUtils.log("通知=" + notificationRsp);
								// Only a result code of 0 is processed; any other code is ignored.
								if (notificationRsp.getResultCode() == 0) {
									List<NotificationInfo> notiList = notificationRsp
											.getNotiListList();
									List<NotificationInfo> noties = new ArrayList<NotificationInfo>();
									if (null != notiList && notiList.size() > 0) {
										for (int i = 0; i < notiList.size(); i++) {
											NotificationInfo notiInfo = notiList
													.get(i);
											// A new helper is created for each entry, using the
											// application context.
											NotificationHelper notificationHelper = new NotificationHelper(
													getApplicationContext());
											// Live-start entries are shown at once and are never
											// counted as unread or stored. Every other entry is
											// collected into noties.
											if (notiInfo.getType() == NotiType.StartLiveNoti) {
												// 开播通知
												StartLiveNotification notification = notiInfo
														.getStartLiveNoti();
												notificationHelper
														.showLiveNotification(notiInfo
																		  .getNotiTime(), notification
																  .getTitle(),
														notification.getComment(),
														notification.getRoomid(),
														notiInfo.getType());
											} else {
												noties.add(notiInfo);
												// Any entry that is not a system notice is read
												// through getActNoti as an activity notice.
												if (notiInfo.getType() == NotiType.SystemNoti) {
													/**
													 * 系统通知
													 */
													notificationHelper
															.showNotification(notiInfo
																					  .getNotiTime(),
																	notiInfo.getSysNoti().getTitle(),
																	notiInfo.getSysNoti().getComment(),
																	notiInfo.getSysNoti().getExternUrl(),
																	notiInfo.getType());
												} else {
													/**
													 * 活动通知
													 */
													notificationHelper
															.showNotification(notiInfo
																					  .getNotiTime(),
																	notiInfo.getActNoti().getTitle(),
																	notiInfo.getActNoti().getIntro(),
																	notiInfo
																			.getActNoti()
																			.getActivityUrl(),
																	notiInfo.getType());
												}
											}
										}
										// Example: a stored count of 3 plus two new entries gives
										// 5. The stored time is that of the last entry in list
										// order, not necessarily the latest time.
										if (noties.size() != 0) {
											int count = PrefsHelper.getInt2(
													getApplicationContext(),
													"noticeUnreadCount");
											count = count + noties.size();
											PrefsHelper
													.putInt(getApplicationContext(),
															"noticeUnreadCount",
															count);

											PrefsHelper
													.putLong(getApplicationContext(),
															"off_line_noties",
															noties
																	.get(noties
																			.size() - 1)
																	.getNotiTime());
											// The saved list is loaded, extended and written back
											// in full, so entries pile up across pushes.
											List<NotificationInfo> temp = AppUtils
													.loadNotifications(getApplicationContext());
											temp.addAll(noties);
											AppUtils.saveNotifications(
													getApplicationContext(), temp);
										}
									}
								}
							}
						}
					} catch (IOException e) {
						// Binary parsing failures are printed, and the rest of the push is
						// dropped.
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
		}
	}

}
