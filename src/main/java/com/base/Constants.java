package com.base;

public class Constants {

    /**
     * Preference key of the push registration id, which the login requests send as device token.
     */
    public static final String DEVICE_TOKEN_KEY = "device_token";
}
