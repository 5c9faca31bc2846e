/*
 * Runs a broadcaster's live session. onCreate checks for the shared video control and a logged-in
 * user, reads the room and stream ids from the launching intent, registers one receiver for the
 * video SDK broadcasts and enters the room. The room-created broadcast then binds the video
 * control to the content view and starts a heartbeat request, which the handler repeats every
 * minute until onDestroy. Surface and camera broadcasts turn the camera on, record error codes and
 * refresh the camera buttons and waiting dialogs through updateCameraUi. Error dialogs are picked
 * by the ids that onCreateDialog maps to strings.
 */
package com.daldeto.userlive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BroadcastActions;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.RequestTimeout;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.txy.control.Util;

import java.lang.ref.WeakReference;

/**
 * 音乐人自开直播界面
 */
public class UserLiveActivity extends BaseActivity {

    /*-----------声明变量----------*/
    private String userId;

    /**
     * Created and registered in registerReceivers. onDestroy unregisters it only when it is
     * non-null, which covers onCreate finishing early before registration.
     */
    private BroadcastReceiver mAvReceiver;

    /*-----------操作中的进度dialog----------*/
    private ProgressDialog initDialog = null;       // 操作：初始化中
    /**
     * These progress-dialog fields stay null until showDialog first creates the matching id in
     * onCreateDialog, which stores the instance here. updateCameraUi passes them with their ids 1,
     * 3, 5 and 7 to Util.switchWaitingDialog.
     */
    private ProgressDialog cameraOnDialog = null;   // 操作：开启摄像头中
    private ProgressDialog cameraOffDialog = null;  // 操作：关闭摄像头中
    private ProgressDialog spareDialogE = null;     // 备用
    private ProgressDialog spareDialogF = null;     // 备用
    private ProgressDialog switchFrontDialog = null;// 操作：切换至前置摄像头中
    private ProgressDialog switchBackDialog = null; // 操作：切换至后置摄像头中
    private ProgressDialog createRoomDialog = null; // 操作：创建房间
    private ProgressDialog closeRoomDialog = null;  // 操作：退出房间
//-----------------------------------------------------------------------------
    private QavsdkControl avControl;                // 腾讯视频对象
    /**
     * Set in onPause and cleared in onResume. The camera-enable broadcast attaches local video
     * only while this is false.
     */
    private boolean paused = false;                 // 判断是否在后台
//-----------------------------------------------------------------------------
    private int cameraError = 0;                    // 错误：开关摄像头
    /**
     * Last result of a camera switch, taken from toggleSwitchCamera in onClick or from the
     * switch-complete broadcast. Zero means success.
     */
    private int switchCameraError = 0;              // 错误：切换摄像头

//-----------------------------------------------------------------------------
    private String roomId = "200011";

    /**
     * Sent with every heartbeat. onCreate replaces it with the intent extra streamId and keeps 1
     * when that extra is absent.
     */
    private int streamId = 1;                       // 直播流id
    /**
     * Sent as the HLS address in each heartbeat request. This class never reassigns it.
     */
    private String hlsUrl = "";                       // 直播流url

    /*-----------定时器UIHandler----------------------*/
    private UiHandler uiHandler = new UiHandler(new WeakReference<UserLiveActivity>(
            UserLiveActivity.this));

    /*-----------注册广播----------------------*/
    private void registerReceivers() {
        // Covers the SDK's surface, video, camera, member, output-mode, room and context actions,
        // plus the app's live action and network-closed action. Only some of them have a working
        // branch in onReceive; the others are received and ignored.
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

                // Broadcasts are acted on only when the context field inherited from BaseActivity
                // refers to this activity. Otherwise the whole event is dropped.
                if (UserLiveActivity.this.context == UserLiveActivity.this) {

                    if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
                        // Once the preview surface exists and the camera is still off, the camera
                        // is turned on at once. A nonzero return means the request failed
                        // immediately, so error dialog 2 is shown. The in-progress flag is then
                        // cleared and the buttons are redrawn, which asks for both camera waiting
                        // dialogs to be hidden.
                        if (!avControl.getIsEnableCamera()) {
                            cameraError = avControl.toggleEnableCamera();
                            updateCameraUi();
                            if (cameraError != 0) {
                                showDialog(2);
                                avControl.setIsInOnOffCamera(false);
                                updateCameraUi();
                            }
                        }
                    } else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {


                    } else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {

                    } else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
                        updateCameraUi();
                        // A missing av_error_result extra counts as success (0). On success, local
                        // video is attached for userId unless the activity is paused. On failure,
                        // isEnable picks the dialog: true gives 2 (opening failed) and false gives
                        // 4 (closing failed).
                        cameraError = intent.getIntExtra("av_error_result", 0);
                        boolean isEnable = intent.getBooleanExtra("isEnable", false);
                        if (cameraError == 0) {
                            if (!paused) {
                                avControl.setSelfId(BaseApplication.userId);
                                avControl.setLocalHasVideo(isEnable, userId);
                            }
                        } else {
                            // 打开关闭摄像头失败
                            int dialogId = isEnable ? 2 : 4;
                            showDialog(dialogId);
                        }

                    } else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
                        updateCameraUi();
                        // For a failed switch, isFront true selects dialog 6 (front camera failed)
                        // and false selects dialog 8 (back camera failed).
                        switchCameraError = intent.getIntExtra("av_error_result", 0);
                        boolean isFront = intent.getBooleanExtra("isFront", false);
                        if (switchCameraError != 0) {
                            // 切换摄像头失败
                            int dialogId = isFront ? 6 : 8;
                            showDialog(dialogId);
                        }
                    } else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
                        // A missing endpointTpye extra yields -1, which matches no case, so
                        // nothing is logged. Types 0, 1 and 2 log an enter, a leave or an update
                        // together with the member count.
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
                        // Room entry finished. With no error and an AV context present, the video
                        // control is bound to the content view and resumed, and the first
                        // heartbeat goes out, which also schedules the ones after it. A missing
                        // context closes the screen, and a nonzero error shows dialog 11.
                        int avError = intent.getIntExtra("av_error_result", 0);
                        if (avError == 0) {
                            if (avControl.getAVContext() != null) {
                                avControl.onCreate(BaseApplication.getInstance(), findViewById(android.R.id.content), null);
                                avControl.onResume();
                                //发送开启直播请求
                                sendHeartBeat();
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
        // Integer.valueOf throws NumberFormatException when roomId is not a decimal integer, and
        // ids of zero or less skip entering the room. The first argument to enterRoom is 1 here
        // and 0 in the watching screen.
        int roomid = Integer.valueOf(roomId);
        // 输入的参数合法后再使用
        if (roomid > 0) {
            // 音乐人进入创事件
            avControl.enterRoom(1,roomid);
        }
    }

    /*-----------更新视频打开关闭和切换摄像头图标----------------------*/
    private void updateCameraUi() {
        // Redraws purely from the four flags of the video control, so it can be called after any
        // change. For example, with the camera enabled and on the front, the camera button is
        // selected with the close text and the switch button is visible with the front text.
        boolean isEnable = avControl.getIsEnableCamera();
        boolean isFront = avControl.getIsFrontCamera();
        boolean isInOnOff = avControl.getIsInOnOffCamera();
        boolean isInSwitch = avControl.getIsInSwitchCamera();

        Button cameraButton = (Button) findViewById(R.id.qav_bottombar_camera);
        Button switchCameraButton = (Button) findViewById(R.id.qav_bottombar_switchcamera);

        if (isEnable) {
            cameraButton.setSelected(true);
            cameraButton.setText(R.string.audio_close_camera_acc_txt);
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setSelected(false);
            cameraButton.setText(R.string.audio_open_camera_acc_txt);
            switchCameraButton.setVisibility(View.GONE);
        }

        if (isFront) {
            switchCameraButton.setText(R.string.gaudio_switch_camera_front_acc_txt);
        } else {
            switchCameraButton.setText(R.string.gaudio_switch_camera_back_acc_txt);
        }

        // While an on/off is in progress, the enabled flag picks the waiting dialog: enabled asks
        // for camera-off (id 3) and hides camera-on (id 1), and disabled does the reverse. When
        // idle, both are hidden.
        if (isInOnOff) {
            if (isEnable) {
                Util.switchWaitingDialog(this, cameraOffDialog, 3, true);
                Util.switchWaitingDialog(this, cameraOnDialog, 1, false);
            } else {
                Util.switchWaitingDialog(this, cameraOffDialog, 3, false);
                Util.switchWaitingDialog(this, cameraOnDialog, 1, true);
            }
        } else {
            Util.switchWaitingDialog(this, cameraOffDialog, 3, false);
            Util.switchWaitingDialog(this, cameraOnDialog, 1, false);
        }

        // Switching follows the same pattern. In progress on the front camera asks for
        // switch-to-back (id 7), in progress on the back asks for switch-to-front (id 5), and idle
        // hides both.
        if (isInSwitch) {
            if (isFront) {
                Util.switchWaitingDialog(this, switchBackDialog, 7, true);
                Util.switchWaitingDialog(this, switchFrontDialog, 5, false);
            } else {
                Util.switchWaitingDialog(this, switchBackDialog, 7, false);
                Util.switchWaitingDialog(this, switchFrontDialog, 5, true);
            }
        } else {
            Util.switchWaitingDialog(this, switchBackDialog, 7, false);
            Util.switchWaitingDialog(this, switchFrontDialog, 5, false);
        }

    }

    /*-----------发送开播心跳----------------------*/
    private void sendHeartBeat(){
        // The request is sent only while BaseApplication reports a connection, but the next
        // heartbeat is rescheduled either way, so the loop carries on through a network loss.
        if (BaseApplication.isConnected()){
            LiveModel.MobileQCloudHeartBeatReq request = LiveModel.MobileQCloudHeartBeatReq.newBuilder()
                    .setUid(BaseApplication.userId)
                    .setRoomId(roomId)
                    .setStreamId(streamId)
                    .setHlsUrl(hlsUrl)
                    .build();
            AppUtils.log("开启直播请求=" + request.toString());

            new RequestTimeout(context, 120, request, false)
                    .setListener(new RequestTimeout.TimeOutListener() {
                        @Override
                        public void onTimeOut() {

                        }
                    }).start();
        }
        // Removing any pending message 1 before posting keeps exactly one heartbeat scheduled,
        // whether this runs from the room broadcast or from the handler. Each call posts the next
        // one 60 × 1000 = 60,000 ms later.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1,60 * 1000);
    }

    /***********************************************************/
    /*********************各种base模板**************************/
    /***********************************************************/

    /*-----------Click 点击事件----------------------*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.qav_bottombar_switchcamera:
                // isFront is read before toggling, so it names the camera that was active. A
                // failure while on the front camera means switching to the back failed (dialog 8);
                // otherwise it is dialog 6. The in-switch flag is then cleared so updateCameraUi
                // hides the waiting dialogs.
                boolean isFront = avControl.getIsFrontCamera();
                switchCameraError = avControl.toggleSwitchCamera();
                updateCameraUi();
                if (switchCameraError != 0) {
                    // 切换摄像头失败
                    int dialogId = isFront ? 8 : 6;
                    showDialog(dialogId);
                    avControl.setIsInSwitchCamera(false);
                    updateCameraUi();
                }
                break;

        }
    }

    /*-----------onCreate----------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_live);

        // onCreate returns early, before any receiver is registered, when the shared video control
        // is missing or no user is logged in. setSelfId takes AppUtils.getUserId, while the userId
        // field is filled from BaseApplication.userId.
        int netType = Util.getNetWorkType(context);
        avControl = BaseApplication.getAvControl();
        if (avControl == null) {
            AppUtils.showToast(context, "视频模块异常。请稍后重试");
            finish();
            return;
        }
        avControl.setNetType(netType);
        avControl.setSelfId(AppUtils.getUserId());
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            AppUtils.showToast(context, "需要登录才可以使用");
            finish();
            return;
        }
        userId = BaseApplication.userId;

        // A missing roomId extra falls back to 200011, and a missing streamId extra keeps the
        // field's 1.
        roomId = getIntent().getStringExtra("roomId");

        streamId = getIntent().getIntExtra("streamId",streamId);

        if (roomId == null) {
            roomId = "200011";
        }

        findViewById(R.id.qav_bottombar_switchcamera).setOnClickListener(this);

        // Receivers are registered before entering the room, so the room-created broadcast that
        // binds the video and starts the heartbeat can be received.
        registerReceivers();
        enterRoomById(roomId);
    }

    /*-----------onCreateDialog----------------------*/
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Maps dialog ids to dialogs. Progress dialogs 0, 1, 3, 5, 7, 9 and 10 are also stored in
        // fields; error dialogs 2, 4, 6, 8, 11 and 12 are not kept. Any other id returns null.
        AlertDialog dialog = null;
        switch (id) {
            case 0:
                dialog = initDialog = Util.newProgressDialog(this, R.string.interface_initialization);
                break;
            case 1:
                dialog = cameraOnDialog = Util.newProgressDialog(this, R.string.at_on_camera);
                break;
            case 2:
                dialog = Util.newErrorDialog(this, R.string.on_camera_failed);
                break;
            case 3:
                dialog = cameraOffDialog = Util.newProgressDialog(this, R.string.at_off_camera);
                break;
            case 4:
                dialog = Util.newErrorDialog(this, R.string.off_camera_failed);
                break;
            case 5:
                dialog = switchFrontDialog = Util.newProgressDialog(this, R.string.at_switch_front_camera);
                break;
            case 6:
                dialog = Util.newErrorDialog(this, R.string.switch_front_camera_failed);
                break;
            case 7:
                dialog = switchBackDialog = Util.newProgressDialog(this, R.string.at_switch_back_camera);
                break;
            case 8:
                dialog = Util.newErrorDialog(this, R.string.switch_back_camera_failed);
                break;
            case 9:
                dialog = createRoomDialog = Util.newProgressDialog(this, R.string.at_create_room);
                break;
            case 10:
                dialog = closeRoomDialog = Util.newProgressDialog(this, R.string.at_close_room);
                break;
            case 11:
                dialog = Util.newErrorDialog(this, R.string.create_room_failed);
                break;
            case 12:
                dialog = Util.newErrorDialog(this, R.string.close_room_failed);
                break;
        }
        return dialog;
    }


    /*-----------onDestroy----------------------*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAvReceiver != null) {
            unregisterReceiver(mAvReceiver);
        }
        // The room is left and the control released for userId only when onCreate obtained a
        // control. Removing message 1 afterwards stops the heartbeat loop once the activity ends.
        if (avControl != null) {
            avControl.exitRoom();
            avControl.onDestroy(userId);
        }
       uiHandler.removeMessages(1);
    }

    /*-----------onPause----------------------*/
    @Override
    protected void onPause() {
        super.onPause();
        // The activity is marked paused before the video control pauses, so a camera-enable result
        // arriving meanwhile does not attach local video.
        paused = true;
        avControl.onPause();
        updateCameraUi();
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
            updateCameraUi();
            if (cameraError != 0) {
                showDialog(2);
            }

        }
    }

    /**
     * Holds the activity through a WeakReference so a pending delayed message does not keep it
     * reachable. Message 1 runs the next heartbeat; once the activity is gone, the message is
     * dropped and no further heartbeat is scheduled.
     */
    private static class UiHandler extends Handler {
        private WeakReference<UserLiveActivity> activityRef;
        public UiHandler(WeakReference<UserLiveActivity> ref) {
            activityRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            UserLiveActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                        case 1:
                            activity.sendHeartBeat();
                        break;
                }
            }
        }
    }
}
