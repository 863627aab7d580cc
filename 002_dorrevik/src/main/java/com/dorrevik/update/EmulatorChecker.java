/*
 * Treats the device as an emulator when the fingerprint starts with "generic", the model contains
 * "Emulator" or the product contains "sdk".
 */
package com.dorrevik.update;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测
 */
public final class EmulatorChecker {

    private EmulatorChecker() {
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.PRODUCT.contains("sdk");
    }
}
