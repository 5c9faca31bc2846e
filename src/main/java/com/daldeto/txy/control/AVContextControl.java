package com.daldeto.txy.control;

/**
 * The live-video account the server hands out at login, set before the SDK context starts.
 */
public class AVContextControl {

    public static String APP_ID_TEXT = "";
    public static String SDK_ID_TEXT = "";
    public static String UID_TYPE = "";
}
