package com.daldeto.txy.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's handle on the live-video SDK: starts and stops the SDK context, enters and leaves a
 * room and drives the camera. Each result is announced the way the SDK does it, as a
 * "com.tencent.avsdk.ACTION_..." broadcast carrying "av_error_result" (0 on success).
 */
public class QavsdkControl {

    /** Error result when a room is entered before the SDK context is started. */
    public static final int AV_ERR_NO_CONTEXT = 1101;
    /** Error result when the camera is switched while it is off. */
    public static final int AV_ERR_CAMERA_OFF = 1102;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AVContext avContext;
    private AVRoomMulti room;
    private String selfId;
    private int netType;
    private boolean enableCamera;
    private boolean frontCamera = true;
    private boolean inOnOffCamera;
    private boolean inSwitchCamera;
    private Set<String> videoIdentifiers = new HashSet<String>();

    public QavsdkControl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startContext(String identifier, String userSig) {
        avContext = new AVContext(identifier);
        broadcast(new Intent("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE").putExtra("av_error_result", 0));
    }

    public void stopContext() {
        if (room != null) {
            exitRoom();
        }
        avContext = null;
        broadcast(new Intent("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE"));
    }

    public AVContext getAVContext() {
        return avContext;
    }

    /**
     * Enters the room as the started context's identifier; relationType 1 is the broadcaster, 0 a
     * viewer. The result comes as ACTION_ROOM_CREATE_COMPLETE.
     */
    public void enterRoom(int relationType, int roomId) {
        int result = 0;
        if (avContext == null) {
            result = AV_ERR_NO_CONTEXT;
        } else {
            room = new AVRoomMulti(roomId, avContext.getIdentifier());
        }
        broadcast(new Intent("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE").putExtra("av_error_result", result));
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room.exit();
        room = null;
        enableCamera = false;
        videoIdentifiers.clear();
        broadcast(new Intent("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE").putExtra("av_error_result", 0));
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    /**
     * Attaches video rendering to the screen's content; once the (empty) surface is there,
     * ACTION_SURFACE_CREATED is announced.
     */
    public void onCreate(Context app, View contentView, Bundle savedInstanceState) {
        broadcast(new Intent("com.tencent.avsdk.ACTION_SURFACE_CREATED"));
    }

    public void onResume() {
        // no video is rendered, so there is nothing to resume
    }

    public void onPause() {
        // no video is rendered, so there is nothing to pause
    }

    public void onDestroy(String identifier) {
        videoIdentifiers.remove(identifier);
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public void setLocalHasVideo(boolean hasVideo, String identifier) {
        setHasVideo(hasVideo, identifier);
    }

    public void setRemoteHasVideo(boolean hasVideo, String identifier) {
        setHasVideo(hasVideo, identifier);
    }

    private void setHasVideo(boolean hasVideo, String identifier) {
        if (hasVideo) {
            videoIdentifiers.add(identifier);
        } else {
            videoIdentifiers.remove(identifier);
        }
    }

    public boolean getIsEnableCamera() {
        return enableCamera;
    }

    public boolean getIsFrontCamera() {
        return frontCamera;
    }

    public boolean getIsInOnOffCamera() {
        return inOnOffCamera;
    }

    public boolean getIsInSwitchCamera() {
        return inSwitchCamera;
    }

    public void setIsInOnOffCamera(boolean inOnOff) {
        inOnOffCamera = inOnOff;
    }

    public void setIsInSwitchCamera(boolean inSwitch) {
        inSwitchCamera = inSwitch;
    }

    /**
     * Turns the camera on or off; until ACTION_ENABLE_CAMERA_COMPLETE comes the toggle is in
     * progress. Returns 0 when the toggle has started.
     */
    public int toggleEnableCamera() {
        inOnOffCamera = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                enableCamera = !enableCamera;
                inOnOffCamera = false;
                broadcast(new Intent("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")
                        .putExtra("av_error_result", 0).putExtra("isEnable", enableCamera));
            }
        });
        return 0;
    }

    /**
     * Switches between the front and back camera, which must be on; until
     * ACTION_SWITCH_CAMERA_COMPLETE comes the switch is in progress.
     */
    public int toggleSwitchCamera() {
        if (!enableCamera) {
            return AV_ERR_CAMERA_OFF;
        }
        inSwitchCamera = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                frontCamera = !frontCamera;
                inSwitchCamera = false;
                broadcast(new Intent("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")
                        .putExtra("av_error_result", 0).putExtra("isFront", frontCamera));
            }
        });
        return 0;
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
    }
}
