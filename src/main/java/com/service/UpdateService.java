/*
 * Downloads an APK from the URL in the start intent and shows progress in a custom notification.
 * On success it opens the package installer through a FileProvider URI. The updating flag allows
 * only one download at a time; starts that arrive while it is set get the default handling.
 * Failure and success both clear the flag and stop the service.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.base.BaseApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.daldeto.R;
import com.daldeto.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * apk 更新服务
 */
public class UpdateService extends Service {

	private UpdateService instance;
	// 通知栏目
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	private String apkUrl;
	/**
	 * Set when a download begins and cleared when the URL is empty, on failure or on success.
	 */
	private boolean updating;
	private String versionName;

	/*******************************
	 * 得到当前系统时间 *
	 *******************************/
	private String formatTime() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm"); // 设置显示格式
		String nowTime = df.format(new Date()); // 得到HH:mm格式的系统当前时间
		System.out.println("时间:" + nowTime);
		return nowTime;
	}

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
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a download already running, leaves the current work alone.
		if (updating || intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		updating = true;
		apkUrl = intent.getStringExtra("url");
		versionName = intent.getStringExtra("versionName");
		// An empty or missing URL clears the flag at once, so a later start can try again.
		if (TextUtils.isEmpty(apkUrl)) {
			updating = false;
			return super.onStartCommand(intent, flags, startId);
		}
		this.notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app,
				getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		remoteViews = new RemoteViews(getPackageName(),
									  R.layout.updata_view);
		remoteViews.setImageViewResource(R.id.notify_img,
										 R.drawable.app);
		remoteViews.setTextViewText(R.id.tv_title, getResources()
									.getString(R.string.app_name));
		remoteViews.setTextViewText(R.id.tv_time, formatTime());
		notification.contentView = remoteViews;
		// Every progress update reuses notification id 0, and that id is cancelled when the
		// download finishes, so only one update notification shows.
		this.notificationManager.notify(0, notification);

		Log.e("abc", "保存路径url="
			  + BaseApplication.apkDir.getAbsolutePath() + File.separator
			  + getPackageName() + ".apk");
		// The APK is saved as the package name plus ".apk" under the application's apk directory.
		// The install and delete steps look the file up through AppUtils.getApkFile by package
		// name.
		String savePath = BaseApplication.apkDir.getAbsolutePath() + File.separator
						  + getPackageName() + ".apk";

		// The callbacks update the RemoteViews and notification built above, so those fields must
		// be set before the download starts.
		new HttpUtils().download(apkUrl, savePath, true, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current,
						  boolean isUploading) {
				Log.e("info", "进度=" + current + "/" + total);
				// Example: total 2,000,000 and current 500,000 set the bar to 500,000 of 2,000,000
				// and the label to 25%, since 500,000 × 100 / 2,000,000 = 25 in long arithmetic
				// before the cast.
				remoteViews.setProgressBar(R.id.bar, (int) total,
										   (int) current, false);
				remoteViews.setTextViewText(
						R.id.tv_progress, ((int) (current * 100 / total)) + "%");
				notificationManager.notify(0, notification);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				updating = false;
				Log.e("info", "错误=msg=" + arg1);
				// The downloaded file is deleted, and the notification is cancelled whether or not
				// the delete succeeds. An IOException while finding the file is only printed.
				try {
					boolean success = AppUtils.deleteFile(AppUtils.getApkFile(getPackageName()));
					if (success) {
						notificationManager.cancel(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				notificationManager.cancel(0);
				stopSelf();
			}

			@Override
			public void onSuccess(ResponseInfo<File> resp) {
				updating = false;
				try {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// The file is shared through the "<package>.fileprovider" authority, with read
					// permission granted to the installer. NEW_TASK is required because a service,
					// not an activity, starts it.
					install.setDataAndType(FileProvider.getUriForFile(UpdateService.this,
							getPackageName() + ".fileprovider", AppUtils.getApkFile(getPackageName())),
							"application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(install);
					notificationManager.cancel(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The service stops after success even when the installer could not be started.
				stopSelf();
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}
}
