// Stand-in for the Easemob IM SDK (com.easemob.util): the voice message recorder. It is a device
// recorder, so this stand-in only times the recording and names its file; no sound is captured.
package com.easemob.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;

public class VoiceRecorder {

    private final Handler micLevelHandler;
    private boolean recording;
    private long startTime;
    private String voiceFilePath;

    /**
     * @param micLevelHandler told the microphone level (0 to 13) as the message's what
     */
    public VoiceRecorder(Handler micLevelHandler) {
        this.micLevelHandler = micLevelHandler;
    }

    /**
     * Starts recording a voice message to toUser into dir, or into the app's files when dir is
     * null. Returns the file the recording goes to.
     */
    public String startRecording(String dir, String toUser, Context context) {
        File folder = new File(dir != null ? dir : context.getFilesDir().getPath(), "voice");
        startTime = System.currentTimeMillis();
        voiceFilePath = new File(folder, getVoiceFileName(toUser)).getPath();
        recording = true;
        // nothing is heard, so the microphone shows its lowest level
        micLevelHandler.sendEmptyMessage(0);
        return voiceFilePath;
    }

    /**
     * Stops recording and returns its length in whole seconds; 0 means too short to send.
     */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        recording = false;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void discardRecording() {
        recording = false;
        voiceFilePath = null;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /**
     * The name of the file of the recording to toUser started last.
     */
    public String getVoiceFileName(String toUser) {
        return toUser + startTime + ".amr";
    }
}
