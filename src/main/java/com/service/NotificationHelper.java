/*
 * Posts push messages to the status bar: each public method builds an Intent for where a tap
 * should lead, a live room, a web page or the launch screen, and passes it to notify. notify wraps
 * that Intent in a PendingIntent and posts the notification under an id derived from its time and
 * type. On Android 8 and later, the constructor creates the channel that every notification is
 * posted to, so it must run before any notify.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bean.MessageModel.NotificationInfo.NotiType;
import com.daldeto.R;
import com.daldeto.activity.BannerActivity;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.activity.LogoActivity;
import com.daldeto.util.AppUtils;

/**
 * 推送通知在通知栏的显示
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "push_notice";

    private Context context;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 开播通知: 点击进入直播间
     */
    public void showLiveNotification(long notiTime, String title, String comment, String roomId,
                                     NotiType type) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("userId", AppUtils.getUserId());
        notify(notiTime, title, comment, intent, type);
    }

    /**
     * 系统通知和活动通知: 有链接时点击打开网页, 否则打开应用
     */
    public void showNotification(long notiTime, String title, String comment, String url,
                                 NotiType type) {
        Intent intent;
        // TextUtils.isEmpty treats null and "" alike, so either one opens the launch screen.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("activityName", title);
            bundle.putString("activityUrl", url);
            bundle.putBoolean("hideShare", true);
            intent = new Intent(context, BannerActivity.class);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(context, LogoActivity.class);
        }
        notify(notiTime, title, comment, intent, type);
    }

    private void notify(long notiTime, String title, String comment, Intent intent,
                        NotiType type) {
        // A new task is required because the Intent is started outside any activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // each notification has its own id, so a later one does not replace an earlier one
        int id = (int) (notiTime ^ (notiTime >>> 32)) * 3 + type.getNumber();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // From Android 6 the PendingIntent is marked immutable; the tap only has to start the
            // stored Intent unchanged.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The id also serves as the request code, so notifications with different ids keep
        // separate PendingIntents; e.g. notiTime 1000 with type number 1 gives 1000 * 3 + 1 =
        // 3001.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app)
                .setContentTitle(TextUtils.isEmpty(title)
                        ? context.getResources().getString(R.string.app_name) : title)
                .setContentText(comment)
                .setTicker(title)
                .setWhen(notiTime)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(id, builder.build());
        AppUtils.log("NotificationHelper", "通知 " + type + ": " + title);
    }
}
