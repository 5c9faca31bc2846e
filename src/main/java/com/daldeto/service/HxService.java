/*
 * A background service that logs the current app user into the EMChat SDK and then stops itself.
 * onStartCommand chooses to stop, to log out and log in again, to do nothing when the same user is
 * already logged in, or to call loginChat. loginChat reads the chat id and password from
 * preferences and logs in. On success it loads groups, conversations and contacts, caching
 * contacts in BaseApplication and a UserDao database, then broadcasts HX_LONGIN_DONE; failures
 * broadcast HX_LONGIN_FAIL. SDK callbacks return through a handler that holds the service weakly,
 * and most paths end in resetAndStop.
 */
package com.daldeto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.BaseApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.HxUser;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HxService extends Service {

	/**
	 * Brings callback results back to the thread that created the handler, which is the one
	 * running onCreate. The weak reference lets a destroyed service be collected, and any message
	 * that arrives after that is dropped.
	 */
	private static class ServiceHandler extends Handler {

		WeakReference<HxService> serviceRef;

		public ServiceHandler(HxService service) {
			serviceRef = new WeakReference<HxService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			HxService service = serviceRef.get();

			if (service == null) {
				Log.d(TAG, "handler: service is null");
				return;
			}

			switch (msg.what) {
			case MSG_LOGIN:
				service.loginChat();
				break;
			case MSG_EMERROR:
				// msg.obj must hold an EaseMobException, or this cast throws.
				service.handleError((EaseMobException) msg.obj);
				break;
			case MSG_LOGINFAIL:
				service.onLoginFailed();
				break;
			default:
				break;
			}
		}
	};

	private ServiceHandler handler;

	private static final int MSG_LOGIN = 1;
	private static final int MSG_EMERROR = 2;
	private static final int MSG_LOGINFAIL = 3;

	private static final String TAG = "HxService";
	/**
	 * Static, so it outlives any one instance; resetAndStop sets it to null, not to an empty
	 * string.
	 */
	public static String userId = "";
	public static String hxPassword = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new ServiceHandler(this);

		Log.d(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy");
	}

	private void resetAndStop() {
		userId = null;

		stopSelf();
	}

	private void handleError(EaseMobException error) {
		String st1 = getResources().getString(R.string.network_anomalies);
		String st2 = getResources().getString(R.string.User_already_exists);
		String st3 = getResources().getString(R.string.registration_failed_without_permission);
		String st4 = getResources().getString(R.string.Registration_failed);

		// -1015 means the user already exists, so login is tried at once. Any code not listed
		// shows the generic failure text with the SDK message appended.
		int errorCode = error.getErrorCode();
		if (errorCode == -1001) {
			// 网络异常
			Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
			Log.d(TAG, st1);
		} else if (errorCode == -1015) {
			// 用户已存在，直接登录
			Log.d(TAG, st2);
			Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();

			// Even after this login call, the method still goes on to resetAndStop below.
			loginChat();

		} else if (errorCode == -1021) {
			// 无权限
			Log.d(TAG, st3);
			Toast.makeText(getApplicationContext(), st3, Toast.LENGTH_SHORT).show();
		} else {
			Log.d(TAG, st4);
			Toast.makeText(getApplicationContext(), st4 + error.getMessage(), Toast.LENGTH_SHORT).show();
		}

		resetAndStop();
	}

	private void logoutForRelogin() {
		Log.d("MyChatFrag:", "环信用户 与 示例应用用户不一致 重新登录");
		// Both success and error of the logout post MSG_LOGIN, so a new login is tried either way,
		// and it runs on the handler's thread.
		BaseApplication.getAppInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				handler.sendEmptyMessage(MSG_LOGIN);

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				handler.sendEmptyMessage(MSG_LOGIN);
			}
		});
	}

	private void loginChat() {
		// Only a toast: the login still goes ahead when a session already exists.
		if (EMChat.getInstance().isLoggedIn()) {
			AppUtils.showToast(getApplicationContext(), "已经登录了！");
		}

		// Checks BaseApplication.userId, not this service's own static userId, and this branch
		// neither resets nor stops the service.
		if (BaseApplication.userId == null) {
			Log.d(TAG, "loginChat:当前用户为空！");
			AppUtils.showToast(getApplicationContext(), "当前用户为空！");

		} else {
			// Credentials come from preferences, not from the intent or the static hxPassword, and
			// nothing checks that this id matches userId.
			String hxId = PrefsHelper.getString2(getApplicationContext(), "hxUserId");
			String hxPWD = PrefsHelper.getString2(getApplicationContext(), "hxUserPWD");

			if (TextUtils.isEmpty(hxId) || TextUtils.isEmpty(hxPWD)) {
				Log.d(TAG, "取消登录环信：用户名或者密码为空");
				resetAndStop();
				return;
			}

			final String finalloginId = hxId;
			final String finalPassword = hxPWD;

			Log.d(TAG, "环信登录 ： 用户:" + finalloginId);

			EMChatManager.getInstance().login(finalloginId, finalPassword, new EMCallBack() {// 回调
				@Override
				public void onSuccess() {
					// Saved to the application only after the server has accepted them.
					BaseApplication.getAppInstance().setHxId(finalloginId);
					BaseApplication.getAppInstance().setHxPassword(finalPassword);
					Log.d(TAG, "环信登录 ： 用户:" + finalloginId + "  ！！！成功");

					// Any failure while loading local data counts as a failed login. MSG_LOGINFAIL
					// then logs out, sends the fail broadcast and stops the service.
					try {
						EMGroupManager.getInstance().loadAllGroups();// 加载群数据
						EMChatManager.getInstance().loadAllConversations();// 加载会话
						loadContacts();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败
						handler.sendEmptyMessage(MSG_LOGINFAIL);
						return;
					}
					// A failed nick update is only logged and does not fail the login.
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.nickName);
					if (!updatenick) {
						Log.e("MyChatFrag:Login", "update current user nick fail");
					}

					// Receivers hear of success only after groups, conversations and contacts have
					// loaded.
					sendBroadcast(new Intent("com.xlive.broadcast.HX_LONGIN_DONE"));

					resetAndStop();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, final String message) {
					Log.e(TAG, "登录失败：" + message);

					// Unlike the MSG_LOGINFAIL path, there is no logout or toast here; only the
					// fail broadcast is sent.
					sendBroadcast(new Intent("com.xlive.broadcast.HX_LONGIN_FAIL"));

					resetAndStop();
				}
			});
		}
	}

	private void onLoginFailed() {
		// Logout runs with a null callback because the service stops right after.
		BaseApplication.getAppInstance().logout(null);
		Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("com.xlive.broadcast.HX_LONGIN_FAIL"));
		resetAndStop();
	}

	/**
	 * 加载联系人列表
	 * 
	 * @throws EaseMobException
	 */
	private void loadContacts() throws EaseMobException {
		// 获取环信联系人列表
		List<String> userNames = EMContactManager.getInstance().getContactUserNames();

		System.out.println("----------------" + userNames.toString());
		EMLog.d("roster", "contacts size: " + userNames.size());
		// Keyed by username, so if the server sends the same name twice, only one entry is kept.
		Map<String, HxUser> users = new HashMap<String, HxUser>();
		for (String username : userNames) {
			HxUser usr = new HxUser();
			usr.setUsername(username);

			assignContactHeader(username, usr);

			// 添加用户
			users.put(username, usr);
		}
		// Two extra rows are added under fixed keys for "new friends" and "group chat"; a real
		// contact with one of these usernames would be replaced.
		HxUser newFriends = new HxUser();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		users.put("item_new_friends", newFriends);

		// 添加"群聊"
		HxUser groupHxUser = new HxUser();
		String strGroup = getResources().getString(R.string.group_chat);
		groupHxUser.setUsername("item_groups");
		groupHxUser.setNick(strGroup);
		groupHxUser.setHeader("");
		users.put("item_groups", groupHxUser);

		// 存入内存
		BaseApplication.getAppInstance().setContactList(users);
		// 存入db
		UserDao dao = new UserDao(getApplicationContext());
		List<HxUser> userList = new ArrayList<HxUser>(users.values());
		dao.saveContactList(userList);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();

		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * 根据昵称（没有则用用户名）的首字母设置 header，非字母开头的归入 "#"
	 */
	protected void assignContactHeader(String username, HxUser usr) {
		// Example: with no nick and username "9abc", the header is "#". headerName.charAt(0)
		// throws if both the nick and the username are empty.
		String headerName = null;
		if (!TextUtils.isEmpty(usr.getNick())) {
			headerName = usr.getNick();
		} else {
			headerName = usr.getUsername();
		}
		// Compares the username argument, not headerName, so only the new-friends row gets an
		// empty header here.
		if (username.equals("item_new_friends")) {
			usr.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			usr.setHeader("#");
		} else {
			// Takes the first letter of the first character's pinyin and upper-cases it with
			// Locale.US, so the device locale cannot change the letter, as a Turkish locale does
			// with "i".
			usr.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase(Locale.US));
			char header = usr.getHeader().toLowerCase(Locale.US).charAt(0);
			if (header < 'a' || header > 'z') {
				usr.setHeader("#");
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system can pass a null intent when it restarts the service; nothing is started then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Checked in order: doStop, then relogin, then a login for the given userId; the first
		// that applies wins.
		boolean doStop = intent.getBooleanExtra("doStop", false);
		if (doStop) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		boolean relogin = intent.getBooleanExtra("relogin", false);
		if (relogin) {
			logoutForRelogin();
			return super.onStartCommand(intent, flags, startId);
		}

		userId = intent.getStringExtra("userId");
		// With a missing or empty userId, the service is left running and not restarted by the
		// system.
		if (TextUtils.isEmpty(userId)) {
			return START_NOT_STICKY;
		}

		// 如果环信已经登录，则判断之前登录的用户是否是现在登录的用户，不是则注销之前登录的用户
		if (BaseApplication.hxHelper.isLogined()) {
			String hxUserId = EMChatManager.getInstance().getCurrentUser();
			if (!userId.equals(hxUserId)) {
				logoutForRelogin();
			} else {
				resetAndStop();
			}
			return START_NOT_STICKY;
		}

		loginChat();

		// Unlike the START_NOT_STICKY returns above, this returns Service's default, which may let
		// the system restart the service.
		return super.onStartCommand(intent, flags, startId);
	}
}
