/*
 * Keeps the SDK version read from an asset and builds MD5 signatures through DeviceInfo.sign.
 * getVersion returns the empty default until init has read the asset.
 */
package com.dorrevik.db;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.update.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 版本和请求签名
 */
public final class DatabaseUtil {

    /**
     * Stays "" when init was never called or the asset could not be read.
     */
    private static String version = "";

    private DatabaseUtil() {
    }

    /**
     * Reads the SDK version that assets/dorrevik_sdk_ver gives.
     */
    public static void init(Context context) {
        // try-with-resources closes the asset stream; a missing asset only logs and leaves version
        // unchanged.
        try (InputStream in = context.getAssets().open("dorrevik_sdk_ver")) {
            Properties properties = new Properties();
            properties.load(in);
            // A file without the sdkversion key also yields "".
            version = properties.getProperty("sdkversion", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getVersion() {
        return version;
    }

    /**
     * One-way, so the private key it carries never travels in clear.
     */
    public static String sdkEncrypt(String text) {
        return DeviceInfo.sign(text);
    }

    public static String buildParamSignature(String... params) {
        // Parameters are joined with '|' before hashing, so ("a", "b") hashes the text "a|b"; with
        // no parameters the empty text is hashed.
        return DeviceInfo.sign(TextUtils.join("|", params));
    }
}
