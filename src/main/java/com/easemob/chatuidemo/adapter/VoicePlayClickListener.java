package com.easemob.chatuidemo.adapter;

/**
 * The player of voice messages: which one is playing now, so the chat screen can stop it.
 */
public class VoicePlayClickListener {

    public static boolean isPlaying;
    public static VoicePlayClickListener currentPlayListener;

    public void stopPlayVoice() {
        isPlaying = false;
        currentPlayListener = null;
    }
}
