package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * The config error dialog's only button closes the splash.
 */
final class ConfigErrorListener implements DialogInterface.OnClickListener {

    final SdkLoadActivity activity;

    ConfigErrorListener(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
