/*
 * Drives a settings screen: onCreate reads the cached user for the id stored under "hameUserId",
 * builds the upload and logout progress dialogs, registers a receiver for the logout broadcast,
 * and then calls initView. Clicks arrive in onClickEvent, which either opens another screen or
 * starts one of two asynchronous jobs. An avatar picked elsewhere comes back through
 * onActivityResult and is posted over HTTP by uploadAvatar. Logout is sent through BaseApplication
 * and is finished by a socket reply in connectMessage, by the success broadcast, or by an
 * eight-second timer. The back button returns the latest avatar URL to the caller.
 */
package com.daldeto.innhoo.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.AlertDialogFactory;
import com.base.BaseActivity2;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.LoginModel;
import com.bean.UpdataModel;
import com.daldeto.R;
import com.daldeto.activity.BottomMenuActivity;
import com.daldeto.activity.FeedBackActivity;
import com.daldeto.activity.MainActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.PrefsHelper;
import com.daldeto.util.UserInfoCache;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity2 {
	private LinearLayout backLayout;
	/**
	 * Account shown in the mgid view; it is set in onCreate before initView copies it into the
	 * view.
	 */
	private String mgid = "";
	private TextView mgidView;
	private CircleImageView avatarView;
	private Dialog uploadDialog;
	private Bitmap avatarBitmap;
	/**
	 * Starts as the cached icon URL, is replaced by the server's url after an accepted upload, and
	 * goes back to the caller as "imgurl" on back.
	 */
	private String avatarUrl;
	private Dialog logoutDialog;
	private TextView logoutView;
	/**
	 * The timer and its task are created together by the logout click, and each logout completion
	 * path cancels both through AppUtils.cancelTimer.
	 */
	private Timer logoutTimer;
	private TimerTask logoutTimerTask;
	CommonModel.UserInfo userInfo;
	private LogoutReceiver logoutReceiver;
	private AlertDialog clearCacheDialog;

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.personal_set;
	}

	/**
	 * Posts the file at filePath as the multipart field "postfile", together with the user id and
	 * the cookie stored under "user_cookie". The callbacks show uploadDialog on start and dismiss
	 * it on success or failure.
	 */
	public void uploadAvatar(String filePath) {
		String url = "";
		// The URL goes through AppUtils.resolveUrl only while BaseApplication.domainResolved is
		// false; otherwise it is used as written.
		if (!BaseApplication.domainResolved) {
			url = AppUtils
					.resolveUrl(context,
							"http://cdn.service.example/upload_icon");
		} else {
			url = "http://cdn.service.example/upload_icon";
		}
		RequestParams params = new RequestParams();
		AppUtils.log("返回图片路径=" + filePath);
		String cookie = PrefsHelper.getString2(context, "user_cookie");
		AppUtils.log("ID:" + BaseApplication.userId);
		params.addBodyParameter("postfile", new File(filePath));
		params.addBodyParameter("uid", BaseApplication.userId);
		params.addBodyParameter("cookie", cookie);

		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						if (uploadDialog != null && uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
						// The picked bitmap is shown as soon as any response arrives, before the
						// result code is read, so a rejected upload still shows the new picture.
						if (avatarBitmap != null) {
							avatarView.setImageBitmap(avatarBitmap);
						}

						AppUtils.log("reply: " + response.result);
						JSONObject jObject;
						try {
							jObject = new JSONObject(response.result);

							// Code 0 keeps the returned url for the back button. Any other code
							// sends the server's msg as an "up_head_error" analytics event and
							// shows a toast. A body that is not JSON, or lacks these keys, only
							// prints a stack trace, after the dialog is already gone.
							if (jObject.getInt("code") == 0) {
								AppUtils.showToast(context, "修改成功");
								avatarUrl = jObject.getString("url");
							} else {
								Map<String, String> map = new HashMap<String, String>();
								map.put("errorMsg", jObject.getString("msg"));
								MobclickAgent.onEvent(context, "up_head_error",
										map);
								AppUtils.showToast(context, "修改头像失败");
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						// Shows the dialog only if it is not already up, so a repeated start does
						// not stack it.
						if (uploadDialog != null && !uploadDialog.isShowing()) {
							uploadDialog.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (uploadDialog != null && uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
						AppUtils.showToast(context, "上传失败");
						AppUtils.log(error.getExceptionCode() + ":" + msg);

					}
				});

	}

	@Override
	public void initView() {
		titleTextView.setText("设置");
		backLayout = (LinearLayout) findViewById(R.id.ll_back);

		headerLeftView.setVisibility(View.GONE);
		headerRightView.setVisibility(View.GONE);

		findViewById(R.id.but1).setOnClickListener(this);
		findViewById(R.id.but2).setOnClickListener(this);
		findViewById(R.id.but3).setOnClickListener(this);
		findViewById(R.id.but4).setOnClickListener(this);
		findViewById(R.id.but5).setOnClickListener(this);
		findViewById(R.id.but7).setOnClickListener(this);
		findViewById(R.id.but8).setOnClickListener(this);
		findViewById(R.id.but9).setOnClickListener(this);
		findViewById(R.id.but10).setOnClickListener(this);
		findViewById(R.id.but11).setOnClickListener(this);
		findViewById(R.id.but12).setOnClickListener(this);
		findViewById(R.id.but13).setOnClickListener(this);
		findViewById(R.id.but14).setOnClickListener(this);
		findViewById(R.id.but15).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		backLayout.setOnClickListener(this);
		mgidView = (TextView) findViewById(R.id.mgid);
		logoutView = (TextView) findViewById(R.id.logout);
		avatarView = (CircleImageView) findViewById(R.id.business_card_touxiang);
		// Without cached user info the avatar keeps whatever image the layout gives it.
		if (userInfo != null) {
			AppUtils.loadImage(context, avatarView, userInfo.getUser()
					.getIconUrl(), R.drawable.n_default_head);
		}
		mgidView.setText(mgid);
	}

	@Override
	public void connectMessage(byte[] data) {
		final int MESSAGE_LENGTH = 8;
		int headLength = MESSAGE_LENGTH;
		try {
			// Packets shorter than the 8-byte header are dropped. This return and the null-object
			// return both skip super.connectMessage, while parsed packets, and those whose parsing
			// throws IOException, still reach it.
			if (data.length < headLength) {
				return;
			} else {
				int message_type = AppUtils.getMessageType(data);
				Object object = AppUtils.parseMessage(data);
				if (object == null)
					return;

				switch (message_type) {
				// Type 3 with a LogoutRsp means the server confirmed the logout. The timeout is
				// cancelled first so the timer path cannot navigate a second time; then
				// MainActivity is started with CLEAR_TOP, which removes the activities above it in
				// the task.
				case 3: {
					if (object instanceof LoginModel.LogoutRsp) {
						AppUtils.cancelTimer(logoutTimer, logoutTimerTask);
						if (logoutDialog != null && logoutDialog.isShowing()) {
							logoutDialog.dismiss();
						}

						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					break;
				}
				// Type 24 with an UpdateRsp and result 0 cancels the logout timer, dismisses the
				// upload dialog and, when no next version is reported, shows a toast. A non-zero
				// result is ignored.
				case 24: {
					if (object instanceof UpdataModel.UpdateRsp) {
						UpdataModel.UpdateRsp rsp = (UpdataModel.UpdateRsp) object;
						if (rsp.getResultCode() == 0) {
							AppUtils.cancelTimer(logoutTimer, logoutTimerTask);// 收到消息做清除超时处理
							if (uploadDialog != null && uploadDialog.isShowing()) {
								uploadDialog.dismiss();
							}
							if (TextUtils.isEmpty(rsp.getInfo().getNextVersion())) {
								AppUtils.showToast(context, "当前已是最新版本!");
							}
						}
					}
					break;
				}
				default:
					break;
				}
			}

		} catch (IOException e) {

			AppUtils.log("返回数据解析出错="+ e.toString());
			e.printStackTrace();
		}
		super.connectMessage(data);
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResumeExtra() {
	}

	@Override
	public void onDestroyExtra() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode. Only 4099 with data is handled, and it
        // expects the extras "path" and "photo". The bitmap is stored before the upload starts so
        // onSuccess can display it.
        switch (resultCode) {
            case 4099:

                if (data != null) {
                    String path = data.getExtras().getString("path");
                    AppUtils.log(path);
                    avatarBitmap = data.getExtras().getParcelable("photo");
                    uploadAvatar(path);
                }


                break;
			default:

        }
	}

	@Override
	public void onClickEvent(View v){
		// Cases that just open a screen leave their Intent here; it is started once after the
		// switch, and cases that leave it null start nothing.
		Intent intentAc=null;
		switch (v.getId()) {
			case R.id.ll_back:
				// Finishes with result code 626689 and "imgurl", so the caller sees the avatar URL
				// from the last accepted upload.
				Intent intentData = new Intent();
				intentData.putExtra("imgurl", this.avatarUrl);
				ActivityNavigator.finishWithResultSlideRight(context, intentData, 626689);
				break;
		case R.id.but1:
			// Opens the bottom menu with flag 1.
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putInt("flag", 1);
			ActivityNavigator.startActivityDrownIn(context, BottomMenuActivity.class, bundle);
			break;
		case R.id.but2:
			break;
		case R.id.but3:
			break;

		case R.id.but4:
			intentAc = new Intent(context,FellowValidate.class);
			break;
		case R.id.but5:
			// Both listeners dismiss the dialog and null the field, so the next tap builds a fresh
			// dialog.
			clearCacheDialog = AlertDialogFactory.createAlertDialog(context, "提示", "确定清除缓存", "确定", "取消", new AlertDialogFactory.ConfirmListener() {
				@Override
				public void onClick(View view) {
					clearCacheDialog.dismiss();
					clearCacheDialog = null;
				}
			}, new AlertDialogFactory.CancelListener() {
				@Override
				public void onClick(View view) {
					clearCacheDialog.dismiss();
					clearCacheDialog  = null;
				}
			});

			break;
		case R.id.but7:
			break;
		case R.id.but8:
			break;

		case R.id.but9:
			intentAc = new Intent(context,FeedBackActivity.class);
			break;
		case R.id.but10:
			intentAc = new Intent(context,PersonalGy.class);
			break;

		case R.id.but11:
			intentAc = new Intent(context,SelectSafe.class);
			break;
		case R.id.but12:
			intentAc = new Intent(context,TeacherListActivity.class);
			break;
		case R.id.but13:
			intentAc = new Intent(context,PersonalXfCz.class);
			break;
		case R.id.but14:
			intentAc = new Intent(context,MyCurriculumListActivity.class);
			break;
		case R.id.but15:
			intentAc = new Intent(context,PersonalZzKcACT.class);
			break;

			case R.id.logout:
				try {
					// If sending throws IOException, the lines below are skipped, so no timer is
					// scheduled and the logout dialog is not shown.
					BaseApplication.sendLogoutRequest();
					// The task runs on the Timer's own thread, so it hops to the UI thread before
					// touching the dialog or starting an activity.
					logoutTimerTask = new TimerTask() { // 超时处理（无返回结果）
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 请求超时
									AppUtils.cancelTimer(logoutTimer,logoutTimerTask);
									// It acts only while logoutDialog is still showing, so a reply
									// or broadcast that already dismissed it turns the timeout
									// into a no-op. Otherwise it clears the login state locally
									// and opens MainActivity with position 0 and logout 1.
									if (logoutDialog != null && logoutDialog.isShowing()) {
										logoutDialog.dismiss();

										BaseApplication.clearLoginState();

										Intent intent = new Intent();
										intent.setClass(context, MainActivity.class);
										intent.putExtra("position", 0);
										intent.putExtra("logout", 1);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivityForResult(intent,0);
										context.overridePendingTransition(R.anim.fade_out,R.anim.fade_in);
									}
								}
							});
						}
					};
					logoutTimer = new Timer();
					// The timeout fires 8000 ms, that is 8 seconds, after the click.
					logoutTimer.schedule(logoutTimerTask, 8000L); // 延时

					// The dialog is shown after scheduling, and dismissing it is what the timeout
					// checks for.
					if (logoutDialog != null && !logoutDialog.isShowing()) {
						logoutDialog.show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
		default:
			break;
		}
		if(intentAc!=null)
			startActivity(intentAc);
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PrefsHelper.getPrefs(context);
		// A missing key yields "" as the id passed to the cache; userInfo may then be null, and
		// mgid stays empty.
		userInfo = UserInfoCache.getInstance().getUserInfo(prefs.getString("hameUserId", ""));
		if (userInfo !=  null) {
			mgid = userInfo.getUser().getAccount();
			avatarUrl = userInfo.getUser().getIconUrl() + "";
		}
		// Registered here, and the receiver reacts only to this exact action string.
		logoutReceiver = new LogoutReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("logout_success_broadcase_receiver");
		registerReceiver(logoutReceiver, intentFilter);
		// Both dialogs are created before initView and before any click or upload can use them.
		uploadDialog = DialogHelper.getInstance().createProgressDialog(context, "图片正在上传,请稍候...");
		logoutDialog = DialogHelper.getInstance().createProgressDialog(context, "正在登出,请稍候...");
		initView();
	}

	private class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same cancel-and-dismiss as the socket reply. It then opens MainActivity with
			// position 0 and logout 1 and finishes this screen.
			if ("logout_success_broadcase_receiver".equals(intent.getAction())) {
				AppUtils.cancelTimer(logoutTimer, logoutTimerTask);// 收到消息做清除超时处理
				if (logoutDialog != null && logoutDialog.isShowing()) {
					logoutDialog.dismiss();
				}
				Bundle bundle1 = new Bundle();
				bundle1.putInt("position", 0);
				bundle1.putInt("logout", 1);
				ActivityNavigator.startActivitySlideLeft(SettingActivity.this.context, MainActivity.class, bundle1);//跳转到主页
				ActivityNavigator.finishSlideRight(SettingActivity.this.context);
			}
		}
	}


}
