/*
 * Follows one plugin download and decides what becomes of the file. Progress and failure messages
 * appear on the activity's status line only in update mode 1. A failure there ends in a retry link
 * that restarts the download. On completion the file is either deleted or renamed into targetDir.
 * In mode 1 the next step is then posted 100 ms later.
 */
package com.dorrevik.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dorrevik.model.PluginUpdateInfo;
import com.dorrevik.download.DownloadListener;
import com.dorrevik.update.DeviceInfo;
import com.dorrevik.update.PluginCompat;

import java.io.File;

final class PluginDownloadListener implements DownloadListener {

    final SdkLoadActivity activity;
    final PluginUpdateInfo info;
    /**
     * Folder that receives dorrevik.apk once the downloaded file passes every check.
     */
    final File targetDir;

    PluginDownloadListener(SdkLoadActivity activity, PluginUpdateInfo info, File targetDir) {
        this.activity = activity;
        this.info = info;
        this.targetDir = targetDir;
    }

    @Override
    public final void onProgress(long totalDownloadedSize, long totalSize) {
        if (info.getUpdateMode() == 1) {
            // Float math keeps the fraction: 2,500,000 of 10,000,000 bytes gives 25.0, which fills
            // the progress string's format argument.
            float percent = 100f * totalDownloadedSize / totalSize;
            String format = activity.getString(
                    activity.getResourceId("dcn_update_plugin_progress", "string"),
                    percent
            );
            activity.runOnUiThread(new MessageRunnable(activity, format));
        }
    }

    @Override
    public final void onComplete(String path) {
        // Checks run in order: MD5, then signature, then compatibility. Any failure deletes the
        // file, so it never becomes dorrevik.apk.
        File file = new File(path);
        String md5 = DeviceInfo.md5(file);
        Log.d("shell", "downFile md5=" + md5);
        // Case is ignored, so the match does not depend on the letter case of either digest.
        if (!md5.equalsIgnoreCase(info.getMd5())) {
            showFailure("dcn_update_plugin_md5_failed");
            file.delete();
        } else {
            String sign = DeviceInfo.sign(activity, file);
            if (!sign.equalsIgnoreCase(info.getSign())) {
                showFailure("dcn_update_plugin_sign_failed");
                file.delete();
            } else {
                PluginCompat.CompatResult checkResult = PluginCompat.checkCompatibility(activity, path);
                if (checkResult != PluginCompat.CompatResult.SUCCESS) {
                    Log.e("dorrevik-shell", "下载的插件和当前Sdk不兼容!, " + checkResult.description);
                    // A compatibility failure gets no retry link. In mode 1 the finish message
                    // still appears and the next step is still posted, so loading goes on without
                    // the new plugin.
                    activity.runOnUiThread(new PluginDownloadFailedRunnable(this));
                    file.delete();
                    if (info.getUpdateMode() == 1) {
                        activity.runOnUiThread(new MessageRunnable(
                                activity,
                                activity.getString(activity.getResourceId("dcn_update_plugin_finish", "string")))
                        );
                        activity.handler.postDelayed(new NextStepRunnable(activity), 100);
                    }
                } else {
                    // A failed rename is only logged. The next step is still posted, and the file
                    // keeps its URL name.
                    boolean renameOk = file.renameTo(new File(targetDir, "dorrevik.apk"));
                    if (!renameOk) {
                        Log.e("dorrevik-shell", "rename plugin apk failed!!!");
                    }
                    if (info.getUpdateMode() == 1) {
                        activity.runOnUiThread(new MessageRunnable(
                                activity,
                                activity.getString(activity.getResourceId("dcn_update_plugin_finish", "string")))
                        );
                        activity.handler.postDelayed(new NextStepRunnable(activity), 100);
                    }

                }
            }
        }
    }

    @Override
    public final void onFailure() {
        if (info.getUpdateMode() == 1) {
            showFailure("dcn_update_plugin_failed");
        }
    }

    private void showFailure(String stringName) {
        if (info.getUpdateMode() != 1) {
            return;
        }
        // 末尾两个字符作为可点击的重试链接
        CharSequence message = activity.getString(activity.getResourceId(stringName, "string"));
        // The link covers the last two characters: a 12-character message gets the span from 10 to
        // 12. The string therefore needs at least two characters and must end with the link text.
        int start = message.length() - 2;
        int end = message.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // Both spans cover the same range. The clickable one keeps this listener, so a retry
        // reuses its activity and update info.
        ssb.setSpan(new DownloadErrorSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFFF7800), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        activity.runOnUiThread(new MessageRunnable(activity, ssb));
    }
}
