/*
 * Runs a viewer's session in a fixed room. onCreate gets the shared video control, sets the user
 * id, registers a receiver for the video SDK broadcasts, enters the room and fills a horizontal
 * user list. After the room is created, the control is bound to the content view. When the surface
 * is ready, showRemoteVideo asks the SDK for the watched user's stream and broadcasts a video-show
 * action, which this same receiver turns into remote-video state. Video-close broadcasts undo that
 * state, and remoteIdentifier tracks the identifier currently shown.
 */
package com.daldeto.userlive;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BroadcastActions;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.txy.control.Util;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;

/**
 * 观看直播界面
 */
public class WatchUserLiveActivity extends BaseActivity {

    /*-----------声明变量----------------------*/
    private String userId;

    /**
     * Created and registered in registerReceivers. onDestroy unregisters it only when non-null,
     * which covers onCreate finishing early.
     */
    private BroadcastReceiver mAvReceiver;

    /*-----------操作中的进度dialog----------------------*/
    private ProgressDialog spareDialogB = null;     // 备用
    private ProgressDialog spareDialogC = null;     // 备用
    private ProgressDialog spareDialogD = null;     // 备用
    private ProgressDialog spareDialogE = null;     // 备用
    private ProgressDialog spareDialogF = null;     // 备用
    private ProgressDialog spareDialogG = null;     // 备用
    private ProgressDialog spareDialogH = null;     // 备用
    private ProgressDialog spareDialogI = null;     // 备用
    private ProgressDialog spareDialogJ = null;     // 备用
//-----------------------------------------------------------------------------
    private QavsdkControl avControl;                // 腾讯视频对象
    private boolean paused = false;                 // 判断是否在后台
//-----------------------------------------------------------------------------
    private int cameraError = 0;                    // 错误：开关摄像头
    private int switchCameraError = 0;              // 错误：切换摄像头

    /*-----------userList----------------------*/
    private RecyclerView userList;
    private UserListAdapter userAdapter;

//-----------------------------------------------------------------------------
    private String roomId = "200011";

    /**
     * The broadcaster whose stream is requested. A blank value makes the surface broadcast show a
     * toast instead of requesting video. Nothing in this class changes it.
     */
    private String watchUserId = "9996";// 观看音乐人id
    /**
     * The identifier from the latest show broadcast not yet closed. Empty means none is recorded.
     */
    private String remoteIdentifier = "";// 远程视频需要的id

    /*-----------创建远程videoViews对象和identifiers对象----------------------*/
    private AVView[] videoViews = null;
    /**
     * Both arrays get three slots in onCreate. showRemoteVideo fills only slot 0 and passes a
     * count of 1 to requestViewList.
     */
    private String[] identifiers = null;

    /*-----------RequestViewListCompleteCallback对象----------------------*/
    private AVEndpoint.RequestViewListCompleteCallback viewListCallback = new AVEndpoint.RequestViewListCompleteCallback() {

        @Override
        public void OnComplete(AVEndpoint[] avEndpoints, int[] errors) {
            // errors[i] is read for every index of avEndpoints, so both arrays are expected to
            // have the same length. A zero entry does nothing; any other value shows a failure
            // toast.
            for (int i = 0; i < avEndpoints.length; i++) {
                if (errors[i] == 0) {
                }else {
                    AppUtils.showToast(context,"打开远程视频失败");
                }
            }
        }
    };

    /*-----------注册广播----------------------*/
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");
        intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
        intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");

        intentFilter.addAction(BroadcastActions.LIVE_ACTION);
        intentFilter.addAction("com.net_work_colsed");

        intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");


        mAvReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Broadcasts are handled only when the context field inherited from BaseActivity
                // refers to this activity.
                if (WatchUserLiveActivity.this.context == WatchUserLiveActivity.this) {

                    if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
                        // The remote stream is requested only once the surface exists and a
                        // watched user id is set.
                        if (TextUtils.isEmpty(watchUserId)){
                            AppUtils.showToast(WatchUserLiveActivity.this.context,"艺人为空  观看失败");
                        }else {
                            showRemoteVideo();
                        }

                    } else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
                        String identifier = intent.getStringExtra("identifier");
                        // Turns off the identifier from this broadcast, and clears the recorded one
                        // if it is the one closing.
                        if (!TextUtils.isEmpty(identifier)){
                            avControl.setRemoteHasVideo(false,identifier);
                        }
                        // Only a close for the recorded identifier resets it. For example, with
                        // 9996 recorded, a close for 1234 turns off 1234 and keeps 9996.
                        if (TextUtils.equals(identifier, remoteIdentifier)) {
                            remoteIdentifier = "";
                        }

                    } else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {
                        String identifier = intent.getStringExtra("identifier");
                        // The identifier is recorded even when the extra is missing, so
                        // remoteIdentifier can become null here. This branch also receives the
                        // broadcast sent by showRemoteVideo.
                        remoteIdentifier = identifier;
                        avControl.setRemoteHasVideo(true,remoteIdentifier);
                    } else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
                    } else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
                    } else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
                        // A missing endpointTpye extra yields -1, which matches no case. Types 0,
                        // 1 and 2 log an enter, a leave or an update with the count.
                        int id = intent.getExtras().getInt("endpointTpye", -1);
                        int count = intent.getExtras().getInt("endpointCount", 0);
                        intent.getExtras().getStringArrayList("endpointList");
                        switch (id){
                            case 0:
                                // 进入
                                AppUtils.log("endpoint","进入用户count=" + count);
                                break;
                            case 1:
                                // 离开
                                AppUtils.log("endpoint","用户离开count=" + count);

                                break;
                            case 2:
                                // 更新
                                AppUtils.log("endpoint","用户更新count=" + count);

                                break;
                        }
                    } else if (action.equals("com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE")) {
                        AppUtils.showToast(context,"ACTION_OUTPUT_MODE_CHANGE  打开关闭免提");
                    } else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                        AppUtils.showToast(context,"房间创建OK");
                        // Same room-created handling as the broadcasting screen, except that no
                        // heartbeat is started. A missing AV context closes the screen, and a
                        // nonzero error shows dialog 11.
                        int avError = intent.getIntExtra("av_error_result", 0);
                        if (avError == 0) {
                            if (avControl.getAVContext() != null) {
                                avControl.onCreate(BaseApplication.getInstance(), findViewById(android.R.id.content), null);
                                avControl.onResume();
                            } else {
                                finish();
                            }
                        } else {
                            // 创建房间失败
                            int dialogId = 11;
                            showDialog(dialogId);
                        }
                    } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
                        AppUtils.showToast(context,"关闭房间OK");

                    } else if (action.equals("com.net_work_colsed")) {
                        AppUtils.showToast(context,"网络连接断开");

                    }
                }
            }
        };
        registerReceiver(mAvReceiver, intentFilter);
    }

/*-----------enterRoom----------------------*/
    private void enterRoomById(String roomId) {
        // Called with the field's 200011, because this screen reads no room id from its intent.
        // Role 0 is passed where the broadcasting screen passes 1.
        int roomid = Integer.valueOf(roomId);
        // 输入的参数合法后再使用
        if (roomid > 0) {
            // 观看者进入创事件
            avControl.enterRoom(0,roomid);
        }
    }

    /*-----------私有函数showRemoteVideo----------------------*/
    private void showRemoteVideo() {

        // Continues only when BaseApplication.isLoginPending() returns true, the shared control
        // returns a room and that room has an endpoint for watchUserId. Each missing piece shows
        // its own toast.
        if (!BaseApplication.isLoginPending()) {
            AppUtils.showToast(context,"腾讯sdk没有登陆成功");
        }else {
            AVRoomMulti room = (AVRoomMulti) BaseApplication.getAvControl().getRoom();// 获得房间实例
            if (room == null) {
                AppUtils.showToast(context,"获取房间信息失败，请重新进入");
            }else {
                if (room.getEndpointById(watchUserId) != null) {
                    // Slot 0 asks for source type 1 and size type 1 for the single watched
                    // identifier. The VIDEO_SHOW broadcast that follows carries the same
                    // identifier and source type, and the receiver above uses it to mark remote
                    // video on.
                    AVView remoteView = new AVView();
                    remoteView.videoSrcType = 1;
                    remoteView.viewSizeType = 1;
                    videoViews[0] = remoteView;
                    identifiers[0] = watchUserId;
                    videoViews[0].viewSizeType = 1;
                    AVEndpoint.requestViewList(identifiers, videoViews, 1, viewListCallback);
                    context.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_VIDEO_SHOW")
                            .putExtra("identifier", watchUserId)
                            .putExtra("videoSrcType", remoteView.videoSrcType));
                } else {
                    AppUtils.showToast(this,"当前房间没有开播视频");
                }
            }

        }

    }


    /***********************************************************/
    /*********************各种base模板**************************/
    /***********************************************************/

    /*-----------onCreate----------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_user_live);

        //定义视频对象
        identifiers = new String[3];
        videoViews = new AVView[3];

        int netType = Util.getNetWorkType(context);
        avControl = BaseApplication.getAvControl();
        if (avControl == null) {
            AppUtils.showToast(context, "视频模块异常。请稍后重试");
            finish();
            return;
        }
        avControl.setNetType(netType);
        // The same id is passed to setSelfId here and to avControl.onDestroy when the screen
        // closes.
        userId = AppUtils.getUserId();
        avControl.setSelfId(userId);
        registerReceivers();
        enterRoomById(roomId);

        // A horizontal, fixed-size list backed by UserListAdapter.
        userList = (RecyclerView) findViewById(R.id.rv_user_list);
        userList.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        userList.setLayoutManager(layout);
        userAdapter = new UserListAdapter();
        userList.setAdapter(userAdapter);
    }

    /*-----------onDestroy----------------------*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAvReceiver != null) {
            unregisterReceiver(mAvReceiver);
        }
        if (avControl != null) {
            avControl.exitRoom();
            // userId comes from AppUtils.getUserId here, not from BaseApplication.userId.
            avControl.onDestroy(userId);
        }
    }

    /*-----------onPause----------------------*/
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The video control pauses while the screen is in the background, and onResume resumes it.
        avControl.onPause();
        if (cameraError != 0) {
            showDialog(4);
        }
    }

    /*-----------onResume----------------------*/
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (avControl != null) {
            avControl.onResume();
            if (cameraError != 0) {
                showDialog(2);
            }

        }
    }

    /*-----------用户列表adapter----------------------*/
    private class UserListAdapter extends RecyclerView.Adapter<UserViewHolder>{

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createUserView(parent,viewType);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            bindUser(holder, position);
        }

        @Override
        public int getItemCount() {
            // Always reports 30 rows, whoever is in the room. Each row is inflated in
            // createUserView.
            return 30;
        }

        public UserViewHolder createUserView(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(context).inflate(R.layout.litem_watch_user_users,parent,false);
            return new UserViewHolder(view);
        }

        public void bindUser(UserViewHolder holder, int position) {


        }
    }


    private class UserViewHolder extends RecyclerView.ViewHolder {

        public UserViewHolder(View itemView) {
            super(itemView);
        }
    }

}
