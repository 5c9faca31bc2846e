/*
 * Passes a request packet to BaseApplication.mConnection.a and starts a one-shot timer that calls
 * the listener on the activity's UI thread after 8000 ms, unless cancel() runs first. The packet
 * is either built in start() from a message type and a protobuf message or supplied ready-made.
 * start(), cancel() and the timer task all share the timer and task fields.
 */
package com.daldeto.util;

import android.app.Activity;

import com.base.BaseApplication;
import com.google.protobuf.AbstractMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主动请求超时 处理类
 */
public class RequestTimeout {

    private TimerTask timeoutTask = null;
    private Timer timer = null;
    /**
     * Fixed at 8000 ms; nothing in this class changes it.
     */
    private int timeoutMillis = 8000;
    private Activity activity;
    private int msgType;
    private AbstractMessage msg;
    private boolean encrypt;
    private TimeOutListener listener;

    private byte[] payload;

    /**
     * 自動建包類, 不需要自己建包
     *
     * @param activity   請求的類
     * @param msgType    類型
     * @param msg        建包的消息
     * @param encryption 是否加密
     */
    public RequestTimeout(Activity activity, int msgType, AbstractMessage msg, boolean encryption) {
        this.activity = activity;
        this.msgType = msgType;
        this.msg = msg;
        this.encrypt = encryption;
    }

    /**
     * 推送數據類: 已處理完(如需加密請自行加密payload再放入進來, 此類不做加密作用)
     */
    public RequestTimeout(Activity activity, byte[] payload) {
        this.activity = activity;
        this.payload = payload;
    }

    public RequestTimeout start() {
        if (payload == null) {
            try {
                // The packet is built once and kept, so a repeated start() reuses the same bytes.
                // If building fails, nothing is passed on and no timer starts.
                payload = HeartBeatHelper.buildPacket(msgType, msg, encrypt);
            } catch (IOException e) {
                e.printStackTrace();
                return this;
            }
        }
        BaseApplication.mConnection.a(payload);

        // A java.util.Timer can't be reused after cancel, and a TimerTask can't be scheduled
        // twice. Any previous pair is therefore dropped and fresh ones are made, so calling
        // start() again restarts the countdown.
        cancel();
        if (timeoutTask == null) {
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The task fires on the Timer's own thread; moving to the UI thread
                            // lets the listener touch views, and cancel() here ends the timer
                            // thread. The listener is read at fire time, so setListener may be
                            // called after start().
                            RequestTimeout.this.cancel();
                            if (listener != null)
                                listener.onTimeOut();
                        }
                    });
                }
            };
        }

        if (timer == null)
            timer = new Timer();
        timer.schedule(timeoutTask, timeoutMillis);
        return this;
    }

    /**
     * 設置計時監聽器
     */
    public RequestTimeout setListener(TimeOutListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A second call, or a call before start(), does nothing, because both fields are nulled after
     * the first cancel.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * 超時監聽器
     */
    public interface TimeOutListener {
        public void onTimeOut();
    }
}
