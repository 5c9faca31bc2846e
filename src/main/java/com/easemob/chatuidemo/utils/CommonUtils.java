package com.easemob.chatuidemo.utils;

import android.os.Environment;

/**
 * Checks the chat screens make before recording.
 */
public class CommonUtils {

    /**
     * Whether external storage, where voice messages are recorded, is mounted.
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
