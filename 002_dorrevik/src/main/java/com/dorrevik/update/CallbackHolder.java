package com.dorrevik.update;

import com.dorrevik.CallbackListener;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;

/**
 * The listeners the game handed to Dorrevik, kept until a result arrives.
 */
public final class CallbackHolder {

    public static InitListener initListener;
    public static InitListener initDorrevikListener;
    public static CallbackListener<LoginInfo> loginCallback;
    public static CallbackListener<String> payCallback;
    public static CallbackListener<String> exitCallback;
    public static LogoutListener logoutListener;

    private CallbackHolder() {
    }
}
