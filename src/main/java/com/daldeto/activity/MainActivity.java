/*
 * Hosts the app's main screen: a bottom bar of four tabs whose fragments are swapped into one
 * container, a sliding side menu with a user card, and a title bar that can turn into a search
 * box. Chat traffic reaches the screen through a broadcast receiver and a weak-reference handler;
 * both post a status-bar notice or either refresh the chat list or show a red dot. Server replies
 * arrive in connectMessage, which caches other users' info and opens the update screen.
 * currentTab, userInfo and BaseApplication.userId are shared by most methods. onCreate must set
 * mainActivity and preferences before initViews, and run initViews before the first switchTab.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BroadcastActions;
import com.base.Constants;
import com.bean.CommonModel;
import com.bean.UpdataModel;
import com.bean.UserModel;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.daldeto.R;
import com.daldeto.fragment.ChatFragment;
import com.daldeto.fragment.FindFragment;
import com.daldeto.fragment.LiveFragment;
import com.daldeto.fragment.ProfileFragment;
import com.daldeto.util.AppUtils;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.CommonDialog;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HxUserHelper;
import com.daldeto.util.PrefsHelper;
import com.daldeto.util.UserInfoCache;
import com.daldeto.innhoo.personal.MyCurriculumListActivity;
import com.daldeto.innhoo.personal.MyFollowListActivity;
import com.daldeto.innhoo.personal.PersonalFriendsACT;
import com.daldeto.innhoo.personal.PersonalRecordACT;
import com.daldeto.innhoo.personal.PersonalXfCz;
import com.daldeto.userlive.LiveSquareActivity;
import com.service.StartActivateService;
import com.service.UmengPushIntentService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.view.CircleImageView;
import com.view.FixedImageView;
import com.view.menu.MenuItemView;
import com.view.menu.MenuSettingItemView;
import com.view.menu.SlidingMenu;
import com.view.menu.UserCardView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序的主界面,包括四个fragment
 * 直播，发现，消息，个人
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Static, so other classes can ask whether a main screen exists: set true in onCreate and
     * false in onDestroy.
     */
    public static boolean isRunning = false;
    private Dialog loadingDialog;
    SharedPreferences preferences;
    CommonModel.UserInfo userInfo;
    protected NotificationManager notificationManager;
    private EMEventListener eventListener;
    private LocationClient locationClient;//百度地图定位
    //底部标签
    private TextView liveTab;
    private TextView findTab;
    private TextView chatTab;
    private TextView myselfTab;
    private LiveFragment liveFragment;
    private FindFragment findFragment;
    private ChatFragment chatFragment;
    private ProfileFragment myselfFragment;
    private SlidingMenu slidingMenu;
    private CircleImageView leftMenuAvatar;
    private MenuItemView followItem;
    private MenuItemView fansItem;
    private MenuItemView friendsItem;
    private MenuItemView channelItem;
    private MenuItemView rechargeItem;
    private MenuItemView curriculumItem;
    private MenuSettingItemView profileItem;
    private TextView searchIcon;
    private UserCardView userCard;
    private int goldColor;
    private EditText searchInput;
    private UnreadCountReceiver messageReceiver;
    private LinearLayout searchResultLayout;
    private LinearLayout cancelSearchLayout;
    private TextView titleText;
    private FixedImageView transcribeImage;
    /**
     * Static, so the two-press back state is shared by every instance; it is reset to false by a
     * timer 2000 ms after the first press.
     */
    private static Boolean exitPending = false;
    private TimerTask exitTask;
    private MainActivity mainActivity;
    /**
     * -1 means no tab has been shown yet. switchTab then writes a "from" label with no tag, and
     * tabs 0 to 3 index tabTags and the tab arrays.
     */
    private int currentTab = -1;
    /**
     * Opaque ARGB gray used for the text of every tab that is not selected; the selected tab uses
     * goldColor, read from resources in onCreate.
     */
    private final int unselectedColor = 0xff989898;
    /**
     * An index here is a tab position, and the entry is also the fragment tag used by replace and
     * findFragmentByTag, so the order must match the tab views and icon arrays in switchTab.
     */
    private final String[] tabTags = new String[]{"LIVE", "FIND", "CHAT", "MYSELF"};
    private String avatarUrl;
    private NotificationManager notifyManager;
    private Notification notification;
    private ImageView chatDot;
    /**
     * Starts at 0, so the first switchTab call always passes the 300 ms double-tap check.
     */
    private long lastClickTime;
    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone neither
     * keeps it reachable nor touches it.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MessageHandler(MainActivity activity) {
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                // Every message handled here must carry an EMNotifierEvent in obj, or the cast
                // throws. Runnables posted to this handler, such as the delayed update check in
                // onCreate, run directly and never reach handleMessage.
                EMNotifierEvent event = (EMNotifierEvent) message.obj;
                if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
                    activity.onNewMessage((EMMessage) event.getData());//收到环信消息
                }
            }
        }
    }
    /**
     * Created with the instance, so it also serves as the main-thread handler for postDelayed in
     * onCreate.
     */
    private MessageHandler handler = new MessageHandler(this);//环信事件处理
    private String logTag = "mainctivity";
    /**
     * cancelTimers cancels it and sets it to null, so later calls skip it.
     */
    private Timer timer = new Timer();
    private boolean isDirty = false;
    private boolean menuClosed = false;
    private boolean searchVisible = false;
    private PushAgent pushAgent;
    /**
     * onRegistered receives the push registration token.
     */
    public IUmengRegisterCallback registerCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(final String token) {
            // The work is posted to BaseApplication.handler, so the preference write and toast run
            // on that handler's thread, not the callback's.
            BaseApplication.handler.post(new Runnable() {
                @Override
                public void run() {
                    PrefsHelper.putString(mainActivity, Constants.DEVICE_TOKEN_KEY, token);
                    AppUtils.showToast(mainActivity,"token="+token);
                    AppUtils.log("token","服务器获取的token=="+token);
                }
            });

        }
    };

    //消息广播接受者
    private class UnreadCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.UNREAD_MESSAGE.equals(action)) {
                // The broadcast must carry extras or getExtras() is null and this throws; a
                // missing "num" counts as 0.
                int num=intent.getExtras().getInt("num",0);
                showNotification(num);
                // On the chat tab the conversation list is reloaded at once; on any other tab only
                // the red dot is shown, and it stays until something calls
                // setUnreadDotVisible(false).
                if (currentTab == 2) {
                    if (chatFragment != null) {
                        chatFragment.refreshConversationList();
                    }
                } else {
                    setUnreadDotVisible(true);
                }
            }
        }
    }
    /**
     * 显示通知栏提示
     */
    protected void showNotification(int num) {
        // Builds one custom-layout notice and posts it under id 11. Because the id is fixed, each
        // call replaces the previous notice.
        notifyManager = (NotificationManager) mainActivity
                .getSystemService(NOTIFICATION_SERVICE);

        // The Notification object is built once and reused, so its ticker text keeps the count
        // from the first call; later calls only rebuild the custom view with the new count.
        if (notification == null) {
            // 创建一个通知
            notification = new Notification(R.drawable.app, "您收到" + num + "条消息",
                    System.currentTimeMillis());
        }

        // 点击后在通知栏中自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 使用系统默认的提示声音
        notification.defaults = Notification.DEFAULT_SOUND;

        // 创建RemoteViews,并设置显示的布局
        RemoteViews remoteView = new RemoteViews(mainActivity.
                getPackageName(), R.layout.notify_view);
        // 指定个性化视图中的图片和文字
        remoteView.setImageViewResource(R.id.notify_img, R.drawable.app);
        remoteView.setTextViewText(R.id.tv_content, "您收到" + num + "条消息");
        remoteView.setTextViewText(R.id.tv_title, "消息");
        remoteView.setTextViewText(R.id.tv_time, getCurrentTime());
        notification.contentView = remoteView;

        // 将此通知与一个 PendingIntent 关联起来，该 Intent 在用户点击了通知条目时启动相应的 Activity
        Intent it = new Intent(this, MainActivity.class);

        // The tap target is this activity with "position" 2; when it arrives through onNewIntent,
        // that value opens the chat tab.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("position", 2);

        // Request code 11 with FLAG_ONE_SHOT gives a PendingIntent that works for a single tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                11, it,
                PendingIntent.FLAG_ONE_SHOT);

        notification.contentIntent = pendingIntent;

        notifyManager.notify(11, notification);

        //应用在前台运行时立即取消通知
        if (EasyUtils.isAppRunningForeground(this)) {

            // Posting and then cancelling while the app is in the foreground means only a notice
            // posted from the background stays in the status bar.
            notifyManager.cancel(11);

        }

    }
    private CharSequence getCurrentTime() {

        // "HH:mm" is a 24-hour clock with no date, e.g. 2:05 pm gives "14:05"; the value is also
        // printed to standard output.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        String date = sdf.format(new Date());

        System.out.println("时间:" + date);

        return date;

    }
    private SlidingMenu.MenuListener menuListener = new SlidingMenu.MenuListener() {

        @Override
        public void onMenuClosed() {
            // Recorded so other code can tell the menu is shut; the avatar in the title bar is
            // shown in both menu states.
            menuClosed = true;
            leftMenuAvatar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMenuOpened() {
            menuClosed = false;
            // Fills the menu's user info lazily, on the first open after login, from the cache
            // keyed by the "hameUserId" preference. BaseApplication.userId must not be null, since
            // equals is called on it.
            if(slidingMenu.getUserinfo()==null&&!BaseApplication.userId.equals("")){
                userInfo= UserInfoCache.getInstance().getUserInfo(preferences.getString("hameUserId", ""));
                slidingMenu.setUserinfo(userInfo);
            }
            // The card shows the logged-in look only when there is both a user id and cached info;
            // a cache miss leaves it logged out.
            if(!BaseApplication.userId.equals("")&&userInfo!=null){
                userCard.setLoginState(true);
            }else{
                userCard.setLoginState(false);
            }
            leftMenuAvatar.setVisibility(View.VISIBLE);
        }
    };
    //点击搜索清除按钮
    public void clearSearch() {
        // Setting empty text also runs the search TextWatcher, which switches the search buttons
        // back and hides search in the live fragment.
        searchInput.setText("");
    }
    //获取搜索编辑框内容
    public String getSearchText() {
        // Leading and trailing spaces are dropped, e.g. "  abc " becomes "abc".
        return searchInput.getText().toString().trim();
    }
    /**
     * 显示或隐藏图标红点
     *
     * @param visible
     */
    public void setUnreadDotVisible(boolean visible) {
        // GONE, not INVISIBLE, so the dot takes no space when hidden. The null check allows calls
        // before initViews has found the view.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (chatDot != null)
            chatDot.setVisibility(visibility);
    }
    /**
     * 取消定时器
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (exitTask != null) {
            exitTask.cancel();
            exitTask = null;
        }
    }
    //处理服务器返回的数据
    @Override
    public void connectMessage(byte[] response) {
        try {
            // Replies shorter than 8 bytes are dropped before parsing. This return, and the one
            // for a null parse result, also skip super.connectMessage below, so only parsed
            // replies and parse errors reach the base class.
            if (response.length < 8) {
                return;
            }
            // The type is read from the raw bytes apart from the parse, so the instanceof checks
            // below guard each cast against a mismatched object.
            int msgType = AppUtils.getMessageType(response);
            Object obj = AppUtils.parseMessage(response);
            if (obj == null) {
                return;
            }
            switch (msgType) {
                case 5://获取其他用户信息返回
                    if(obj instanceof UserModel.UserInfoRsp){//环信用户信息缓存
                        UserModel.UserInfoRsp rsp = (UserModel.UserInfoRsp) obj;
                        HxUserHelper.cacheUserInfo(rsp.getUserInfo());
                    }
                    break;

                case 24://版本升级
                    if(obj instanceof UpdataModel.UpdateRsp){
                        UpdataModel.UpdateRsp rsp = (UpdataModel.UpdateRsp) obj;
                        // An update screen opens only when resultCode is 0 and nextVersion is
                        // non-empty; an empty nextVersion means no update is offered.
                        if (rsp.getResultCode()==0) {
                            if (!TextUtils.isEmpty(rsp.getInfo().getNextVersion())){
                                Bundle bundle=new Bundle();
                                // The whole reply is passed on as its serialized bytes under the
                                // key "updata", for the update screen to parse again.
                                bundle.putByteArray("updata",rsp.toByteArray());
                                ActivityNavigator.startActivitySlideLeft(mainActivity, UpDataActivity.class,bundle);

                            }

                        }

                    }
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            AppUtils.log("MainActivity 返回数据解析出错=" + e.toString());
            e.printStackTrace();
        }

        super.connectMessage(response);
    }
    /**
     * 新消息到来
     *
     * @param message
     */

    private void onNewMessage(EMMessage message) {

        // Messages for the conversation open in MyChatActivity are ignored here. Group messages are
        // matched on the recipient (the group), single chats on the sender.
        if (MyChatActivity.chatActivity != null) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                if (message.getTo().equals(MyChatActivity.chatToId)) {
                    return;
                }
            } else {

                if (message.getFrom().equals(MyChatActivity.chatToId)) {

                    return;
                }
            }
        }

        // Mirrors UnreadCountReceiver: reload the list when the chat tab is showing, otherwise
        // light the red dot.
        if (currentTab == 2) {
            if (chatFragment != null) {
                chatFragment.refreshConversationList();
            }

        } else {
            setUnreadDotVisible(true);
        }
    }
    /**
     * 切换tab
     *
     * @param i
     */
    private void switchTab(int i) {
        // The menu is closed even when the switch below is then skipped.
        slidingMenu.closeMenu();
        long clickTime=System.currentTimeMillis();
        // Taps less than 300 ms apart are ignored without updating lastClickTime. Taps at 1000,
        // 1200 and 1350 ms give 200 (ignored), then 350 (accepted). This also applies to calls
        // from onCreate and onNewIntent.
        if((clickTime-lastClickTime) < 300){
            AppUtils.showToast(mainActivity,"2次点击时间太短");
            return;
        }
        // Stamped before the same-tab check, so tapping the current tab also restarts the 300 ms
        // window.
        lastClickTime = clickTime;

        if (i == currentTab)
            return;
        //友盟统计
        Map map = new HashMap();
        // The first switch from onCreate, with currentTab -1, sends "from  to LIVE"; from tab 2 to
        // tab 3 it sends "from CHAT to MYSELF".
        map.put("fromTo", (currentTab >= 0 ? "from " + tabTags[currentTab] : "from ") + " to " + tabTags[i]);
        MobclickAgent.onEvent(this, "main_change_tab", map);
        currentTab = i;
        // These three arrays run in tab order 0 to 3, matching tabTags; the chosen index gets gold
        // text and its "_1" icon, the rest gray text and "_0" icons.
        TextView[] tvs = {liveTab, findTab, chatTab, myselfTab};
        int[] normalIcons = {R.drawable.main_0_0, R.drawable.main_1_0, R.drawable.main_2_0, R.drawable.main_3_0};
        int[] selectedIcons = {R.drawable.main_0_1, R.drawable.main_1_1, R.drawable.main_2_1, R.drawable.main_3_1};

        for (int j = 0; j < tvs.length; j++) {
            TextView tv = tvs[j];
            tv.setTextColor((j == i) ? goldColor : unselectedColor);
            int iconId = (j == i) ? selectedIcons[j] : normalIcons[j];
            tv.setCompoundDrawablesWithIntrinsicBounds(null, mainActivity.getResources().getDrawable(iconId), null, null);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = getTabFragment(i);
        FragmentTransaction transaction = fm.beginTransaction();
        // replace tags the fragment with its tabTags entry, which is how getTabFragment finds it
        // again later; each switch is also added to the back stack.
        transaction.replace(R.id.linear_fragment, fragment, tabTags[i]);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * 根据位置获取tab对应的Fragment，不存在时创建
     *
     * @param i
     * @return
     */
    private Fragment getTabFragment(int i) {
        // A fragment found by tag is reused. Only liveFragment is also filled from a found one; the
        // other typed fields are filled only when a new one is created. i must be 0–3 or tabTags
        // throws.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTags[i]);
        if (fragment instanceof LiveFragment) {
            liveFragment = (LiveFragment) fragment;
        }
        if (fragment == null) {
            switch (i) {
                case 0:
                    fragment = LiveFragment.newInstance(null);
                    liveFragment = (LiveFragment) fragment;
                    break;

                case 1:
                    fragment = FindFragment.newInstance(null);
                    findFragment = (FindFragment) fragment;
                    break;

                case 2:
                    fragment = ChatFragment.newInstance(null);
                    chatFragment = (ChatFragment) fragment;
                    break;

                // The profile fragment gets "isCurUser" true in its arguments.
                case 3:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCurUser", true);
                    fragment = ProfileFragment.newInstance(bundle);
                    myselfFragment = (ProfileFragment) fragment;
                    break;
            }
        }

        return fragment;
    }
    /**
     * 修改头像后刷新侧边栏的头像
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 626689 is handled, whatever the request code; nothing happens unless a
        // user is logged in with cached info.
        switch (resultCode) {
            case 626689:
                if(userInfo!=null&&!BaseApplication.userId.equals("")){//登录成功
                    // With no data Intent, the last stored avatarUrl is loaded again; if it is
                    // null, loadImage is left to show the fallback drawable.
                    if(data!=null){
                        avatarUrl = data.getExtras().getString("imgurl");// 读出路径
                    }

                    AppUtils.loadImage(mainActivity, leftMenuAvatar, avatarUrl, R.drawable.app);
                    AppUtils.loadImage(mainActivity,userCard.getIv_icon(),avatarUrl,R.drawable.app);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the activity goes to the sliding menu, which decides whether it swipes
        // the menu or passes on; super.dispatchTouchEvent is not called here.
        return slidingMenu.dispatchTouchEvent(ev);
    }
    /**
     * 初始化Views和其他相关设置
     */
    private void initViews() {
        // Each tab and the title-bar views send clicks to this activity's onClick, which
        // dispatches on the view id.
        liveTab = (TextView) findViewById(R.id.main_tv_0);
        liveTab.setOnClickListener(this);
        findTab = (TextView) findViewById(R.id.main_tv_1);
        findTab.setOnClickListener(this);
        chatTab = (TextView) findViewById(R.id.main_tv_2);
        chatTab.setOnClickListener(this);
        myselfTab = (TextView) findViewById(R.id.main_tv_3);
        myselfTab.setOnClickListener(this);
        chatDot = (ImageView) findViewById(R.id.chat_dot);
        transcribeImage= (FixedImageView) findViewById(R.id.image_transcribe);
        searchResultLayout = (LinearLayout) findViewById(R.id.rela_search);
        titleText = (TextView) findViewById(R.id.global_title);
        searchInput = (EditText) findViewById(R.id.search_title);
        cancelSearchLayout = (LinearLayout) findViewById(R.id.cancel_search);
        // initMenu must come before initListeners, since it creates the menu items and user card
        // that initListeners wires up.
        initMenu();
        transcribeImage.setOnClickListener(this);
        // At this point in onCreate userInfo is still null, so this always draws the logged-out
        // menu; onCreate refreshes again once the cache has been read.
        initListeners();
        //初始化个人信息状态显示
        refreshUserInfo();
    }
    /**
     * 初始化侧边栏
     */
    private void initMenu() {
        leftMenuAvatar = (CircleImageView) findViewById(R.id.title_bar_left_menu);
        searchIcon = (TextView) findViewById(R.id.pg1_img_search);
        Drawable drawable = getResources().getDrawable(R.drawable.search2);
        // setCompoundDrawables uses the drawable's own bounds, so without this setBounds call the
        // search icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchIcon.setCompoundDrawables(drawable, null, null, null);
        // The menu attaches itself to this activity, which is why dispatchTouchEvent can forward
        // all touches to it.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setBackground(R.drawable.bg);
        slidingMenu.attachToActivity(this);
        slidingMenu.setMenuListener(menuListener);
        slidingMenu.setScaleValue(0.6f);//设置放大倍数
        slidingMenu.setDirectionDisable(1);
        // userInfo is normally null here; the menu gets real info later from onMenuOpened.
        slidingMenu.setUserinfo(userInfo);
        followItem = new MenuItemView(this, R.drawable.ge_01, "我的关注");
        fansItem = new MenuItemView(this, R.drawable.ge_02, "我的粉丝");
        friendsItem = new MenuItemView(this, R.drawable.ge_03, "我的好友");
        channelItem = new MenuItemView(this, R.drawable.ge_04, "我的频道");
        rechargeItem = new MenuItemView(this, R.drawable.ge_05, "我的充值");
        curriculumItem = new MenuItemView(this, R.drawable.ge_06, "我的课堂");
        profileItem = new MenuSettingItemView(this);
        slidingMenu.addMenuItem(followItem, 0);
        slidingMenu.addMenuItem(fansItem, 0);
        slidingMenu.addMenuItem(friendsItem, 0);
        slidingMenu.addMenuItem(channelItem, 0);
        slidingMenu.addMenuItem(rechargeItem, 0);
        slidingMenu.addMenuItem(profileItem, 0);
        slidingMenu.addMenuItem(curriculumItem , 0);
        // The card is created here but added to the menu in initListeners.
        userCard = new UserCardView(this, R.drawable.app, "示例应用", "1级");
    }
    /**
     * 初始化监听
     */
    private void initListeners() {
        // Each menu item opens its own screen with a plain Intent; no extras are passed.
        followItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyFollowListActivity.class));
            }
        });
        rechargeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PersonalXfCz.class));
            }
        });
        curriculumItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,MyCurriculumListActivity.class));
            }
        });
        channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,PersonalRecordACT.class));
            }
        });
        friendsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,PersonalFriendsACT.class));
            }
        });
        slidingMenu.addUserCard(userCard);
        userCard.setOnClickListener(this);
        // Tapping the title-bar avatar opens the menu and redraws the user state, so a login done
        // elsewhere shows up.
        leftMenuAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.openMenu(0);
                refreshUserInfo();
            }
        });
        searchResultLayout.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        cancelSearchLayout.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the search-result button and hides cancel. liveFragment
                // must already exist; the switchTab(0) call in onCreate ensures this.
                if (s.length() > 0) {
                    searchResultLayout.setVisibility(View.VISIBLE);
                    cancelSearchLayout.setVisibility(View.GONE);
                    liveFragment.setSearchVisible(true);
                    // setText here re-enters this watcher with the shorter text. Typing a 31st
                    // character cuts the text back to its first 30, so the re-entry sees 30 and
                    // does not cut again.
                    if (s.length() > 30) {
                        AppUtils.showToast(mainActivity, "您最多只能输入30个字符!");
                        searchInput.setText(s.toString().substring(0, 30));
                    }
                } else {
                    // Emptied text restores the cancel button and turns search off in the live
                    // fragment.
                    cancelSearchLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                    liveFragment.setSearchVisible(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * 删除Fragment
     *
     * @param transaction
     * @param fragment
     */
    private void removeFragment(FragmentTransaction transaction, Fragment fragment) {
        // A tab never opened has a null field, so it is skipped instead of being passed to remove.
        if (fragment != null)
            transaction.remove(fragment);
    }
    /**
     * 初始化推送
     */
    private void initPush() {
        // Push registration is started here; a new token arrives later through registerCallback.
        pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        pushAgent.enable(registerCallback);
        AppUtils.log("token","服务器获取的token=="+UmengRegistrar.getRegistrationId(mainActivity));
        pushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
        // If the device is already registered, the current id is stored at once as well, under the
        // same preference key the callback uses.
        if(pushAgent.isRegistered()){
            AppUtils.log("token","本地获取的token=="+pushAgent.getRegistrationId());
            PrefsHelper.putString(mainActivity, Constants.DEVICE_TOKEN_KEY, pushAgent.getRegistrationId());
        }
    }
    /**
     * 处理新的Intent
     * position 0-3
     * logout   1 用户退出
     * kicked   true 被踢掉
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extras fall back to position 0, logout 0 and kicked false, so a plain Intent
        // shows the live tab. Position 1 and values other than 0, 2 and 3 change no tab.
        int position = intent.getIntExtra("position", 0);
        int logout = intent.getIntExtra("logout", 0);
        boolean kicked = intent.getBooleanExtra("kicked", false);
        AppUtils.log("mainActivity position:="+position);
        if (kicked) {
            // 显示帐号在其他设备登陆的dialog
            final CommonDialog dialog = new CommonDialog(this);
            // The kicked-out dialog cannot be dismissed with back and offers only the right-hand
            // button.
            dialog.getDialog().setCancelable(false);
            dialog.setTitle("您的账号在其他设备上登录。");
            dialog.hideLeftButton();
            dialog.setRightText("确定");
            dialog.show();
        }
        switch (position) {
            case 0:
                switchTab(0);
                // On logout the red dot is cleared, the chat and profile fragments are removed so
                // the next visit builds fresh ones, and both avatars return to the default image.
                if (logout == 1) {
                    setUnreadDotVisible(false);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // switchTab(0) has already committed a replace, so this second transaction
                    // only removes fragments no longer on screen; a null field is skipped.
                    removeFragment(transaction, chatFragment);
                    removeFragment(transaction, myselfFragment);
                    leftMenuAvatar.setImageResource(R.drawable.app);
                    userCard.getIv_icon().setImageResource(R.drawable.app);
                    transaction.commit();
                }
                break;
            case 2:
                switchTab(2);
                break;
            case 3:
                // Position 3 (after a login) shows the me tab with the user's data refreshed.
                switchTab(3);
                if(!BaseApplication.userId.equals("")){
                    userInfo= UserInfoCache.getInstance().getUserInfo(preferences.getString("hameUserId", ""));
                }

                refreshUserInfo();
                if(myselfFragment!=null){
                    myselfFragment.reload();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 根据用户信息刷新界面显示
     */
    private void refreshUserInfo(){
        // Both a non-null userInfo and a non-empty BaseApplication.userId are needed; either one
        // missing gives the logged-out layout.
        if(userInfo!=null&&!BaseApplication.userId.equals("")){//登录成功
            AppUtils.loadImage(mainActivity, leftMenuAvatar, userInfo.getUser().getIconUrl(), R.drawable.app);
            AppUtils.loadImage(mainActivity,userCard.getIv_icon(),userInfo.getUser().getIconUrl(),R.drawable.app);
            userCard.setLoginState(true);
            userCard.setTitle(userInfo.getUser().getNickName());
            // Level, follow and fan labels are built by appending text to the numbers from the
            // cached user, e.g. a charm value of 3 gives "3" plus the level suffix.
            userCard.setDengJi(userInfo.getUser().getCharmValue() + "级");
            userCard.setGuanzhu(userInfo.getUser().getFollowedCount() + "\n关注");
            userCard.setFensi(userInfo.getUser().getFansCount()+"\n粉丝");
            followItem.setVisibility(View.VISIBLE);
            fansItem.setVisibility(View.VISIBLE);
            friendsItem.setVisibility(View.VISIBLE);
            channelItem.setVisibility(View.VISIBLE);
            rechargeItem.setVisibility(View.VISIBLE);
            curriculumItem.setVisibility(View.VISIBLE);
            profileItem.setVisibility(View.VISIBLE);
            slidingMenu.setStateSetting(true);
        }else{
            userCard.setLoginState(false);
            // INVISIBLE, not GONE, so the menu keeps its layout and positions while the items are
            // hidden.
            followItem.setVisibility(View.INVISIBLE);
            fansItem.setVisibility(View.INVISIBLE);
            friendsItem.setVisibility(View.INVISIBLE);
            channelItem.setVisibility(View.INVISIBLE);
            rechargeItem.setVisibility(View.INVISIBLE);
            curriculumItem.setVisibility(View.INVISIBLE);
            profileItem.setVisibility(View.INVISIBLE);
            slidingMenu.setStateSetting(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set first: listeners, dialogs and helpers called from initViews onward use
        // mainActivity as their Context.
        mainActivity = this;
        isRunning = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        goldColor = getResources().getColor(R.color.gold);
        // Read before initViews, because the menu listener and the user-info cache lookups use it.
        preferences = PrefsHelper.getPrefs(mainActivity);
        initViews();
        loadingDialog = DialogHelper.getInstance().createProgressDialog(mainActivity, "登陆执行中,请稍后...");
        // Shows the live tab first; this also creates liveFragment, which the search TextWatcher
        // needs.
        switchTab(0);
        initChat();

        // The update check runs 2000 ms after creation, as a Runnable on this activity's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApplication.checkUpdate();
            }
        },2000);
        // If the application marked the user as kicked out, the login screen opens over this one.
        if (BaseApplication.kickedOut) {
            ActivityNavigator.startActivityDrownIn(mainActivity, LoginActivity.class, null);
        }

        // 启动StartActivateService
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, StartActivateService.class);
        MainActivity.this.startService(intent);

        // Any entry in BaseApplication.unreadCounts lights the red dot at start.
        if (BaseApplication.unreadCounts.size() > 0) {
            setUnreadDotVisible(true);
        }

        // 推送
        initPush();

        // 定位
        locationClient = new LocationClient(mainActivity); //构造LocationClient类
        // The location client is started only here and stopped in onPause, so location runs only
        // until the first pause.
        locationClient.start();
        // Done last, after the logged-out draw in initViews, so a logged-in user's data replaces
        // it.
        if(!BaseApplication.userId.equals("")){
            userInfo=UserInfoCache.getInstance().getUserInfo(preferences.getString("hameUserId", ""));
            refreshUserInfo();
        }
    }
    /**
     * 初始化环信
     */
    private void initChat() {
        // 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 后台不显示新消息通知
        options.setShowNotificationInBackgroud(false);
        // 关闭新消息的震动和声音提示
        options.setNoticedByVibrate(false);
        // Chat sound and vibration stay off while this activity lives; onDestroy turns them back
        // on.
        options.setNoticeBySound(false);
        // 注册消息广播接收者，接收消息
        messageReceiver = new UnreadCountReceiver();
        // Unread-count broadcasts with this action reach UnreadCountReceiver; it is registered
        // here and unregistered in onDestroy.
        String hxMsgAction = BroadcastActions.UNREAD_MESSAGE;
        Log.d("MainAct ,HX msg action", hxMsgAction);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(hxMsgAction);
        // Priority 3 sets this receiver's place in an ordered broadcast: receivers with a higher
        // priority get it first.
        intentFilter.setPriority(3);
        registerReceiver(messageReceiver, intentFilter);

        // Called after the receiver is registered, so no broadcast of this action arrives before
        // something listens for it.
        EMChat.getInstance().setAppInited();

    }

    @Override
    protected void onDestroy() {
        // The field is nulled after unregistering, so a second pass cannot unregister it twice.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        // The chat event listener is removed only if one was assigned.
        if (eventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eventListener);

        }

        // 恢复环信自带的提示声音设置
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // Restores the sound and vibration turned off in initChat.
        options.setNoticedByVibrate(true);
        options.setNoticeBySound(true);
        // Stops both timer fields; the separate Timer made by onKeyDown is not held in a field and
        // cancels itself.
        cancelTimers();
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Any click first restarts the server connection if it has dropped.
        if (!BaseApplication.isConnected()) {
            BaseApplication.reconnect();
        }
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.main_tv_0:
                switchTab(0);
                break;
            case R.id.main_tv_1:
                switchTab(1);
                break;
            case R.id.main_tv_2:
                switchTab(2);
                break;
            case R.id.main_tv_3:
                switchTab(3);
                break;
            case R.id.image_transcribe:
                ActivityNavigator.startActivitySlideLeft(mainActivity, LiveSquareActivity.class, null);
                break;

            case R.id.rela_search:
                // The search area toggles between the title text and the search box. When opening,
                // the buttons are set from any text left in the box, the same way the TextWatcher
                // does.
                if (searchVisible) {
                    searchInput.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    searchVisible = false;
                } else {
                    titleText.setVisibility(View.GONE);
                    searchInput.setVisibility(View.VISIBLE);
                    if (searchInput.getText().length() > 0) {
                        searchResultLayout.setVisibility(View.VISIBLE);
                        cancelSearchLayout.setVisibility(View.GONE);
                    } else {
                        cancelSearchLayout.setVisibility(View.VISIBLE);
                        searchResultLayout.setVisibility(View.GONE);
                    }
                    searchVisible = true;
                }
                break;

            case R.id.cancel_search:
                // Clearing the text runs the TextWatcher, which shows cancel and hides the result
                // button; the two lines after it then set the reverse.
                searchInput.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                searchInput.setText("");
                cancelSearchLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                searchVisible = false;
                break;
        }
        // The base class also gets every click after the cases here.
        super.onClick(view);
    }

    @Override
    protected void onResume() {
        // While this screen is visible the chat SDK's own background notice stays off; onPause
        // turns it back on.
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(true);
        // The client is nulled after stopping, so a later pause skips it, and onResume does not
        // restart it.
        if(null!=locationClient){
            locationClient.stop();
            locationClient=null;
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; it is always consumed, so the activity never finishes from
        // back here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: show the hint and arm a 2000 ms reset. A press at 0 s arms it, a press
            // at 1.5 s goes home, and a press at 2.5 s shows the hint again.
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(getBaseContext(), "再按一次返回桌面", Toast.LENGTH_SHORT).show();
                // A new Timer for each first press; its task clears exitPending and cancels the
                // Timer so its thread ends.
                final Timer exitTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                        exitTimer.cancel();
                    }
                };
                exitTimer.schedule(task, 2000);

                // This cancels the field timer and exitTask, not exitTimer, so the 2000 ms reset
                // still runs.
                cancelTimers();
            } else {
                // A second press within the window sends the user to the home screen, leaving this
                // activity alive in the background.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mainActivity.startActivity(home);
            }
            return true;
        }
        // Only back is consumed here; every other key reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
