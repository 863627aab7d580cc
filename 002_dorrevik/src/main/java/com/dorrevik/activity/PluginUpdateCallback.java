/*
 * Handles the plugin update server's reply. A valid reply (code 2000, type 1, non-empty URL)
 * starts a download into the dorrevik folder with a PluginDownloadListener. Anything else skips
 * straight to posting NextStepRunnable after 100 ms. In update mode 1 the next step is left to the
 * listener. Other modes post it at once and let the download continue in the background.
 */
package com.dorrevik.activity;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.lib.net.RequestCallbacks;
import com.dorrevik.model.PluginUpdateInfo;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.update.DeviceInfo;
import com.dorrevik.update.PluginCompat;

import java.io.File;

final class PluginUpdateCallback implements RequestCallbacks.SuccessCallback {

    final SdkLoadActivity activity;

    PluginUpdateCallback(SdkLoadActivity activity) {
        this.activity = activity;
    }

    private void handleResponse(PluginUpdateInfo response) {
        // The do-while(false) lets each rejected case break out to the single next-step post at
        // the end.
        do {
            if (response == null
                    || response.getCode() != 2000
                    || response.getType() != 1
                    || TextUtils.isEmpty(response.getUrl())) {
                break;
            }

            // Outside mode 1 the installed dorrevik.apk is checked first. An incompatible one
            // triggers setForceUpdate, and the mode is read again below.
            if (response.getUpdateMode() != 1) {
                // This path names the installed plugin, unlike the download below, which saves
                // under the URL's file name.
                File pluginsDir = new File(activity.getFilesDir().getParentFile(), "dorrevik");
                File pluginApk = new File(pluginsDir, "dorrevik.apk");
                String path = pluginApk.getAbsolutePath();
                PluginCompat.CompatResult checkResult = PluginCompat.checkCompatibility(activity, path);
                if (checkResult != PluginCompat.CompatResult.SUCCESS) {
                    Log.e("dorrevik-shell", "当前插件与框架不兼容，修改为强制更新");
                    response.setForceUpdate();
                }
            }
            File pluginsDir = new File(activity.getFilesDir().getParentFile(), "dorrevik");
            if (!pluginsDir.exists()) {
                pluginsDir.mkdirs();
            }
            File pluginApk = new File(pluginsDir, DeviceInfo.fileNameFromUrl(response.getUrl()));
            String path = pluginApk.getAbsolutePath();
            DownloadTask task = new DownloadTask();
            task.url = response.getUrl();
            task.name = response.getFileName();
            task.savePath = path;
            // The listener gets the same response object, so a forced update set above also
            // changes how it reports progress and failures.
            DownloadManager.getInstance().startDownload(task, new PluginDownloadListener(activity, response, pluginsDir));
            // 更新模式为1时，下载完成后再进入下一步
            if (response.getUpdateMode() == 1) {
                return;
            }
        } while (false);
        activity.handler.postDelayed(new NextStepRunnable(activity), 100);
    }

    @Override
    public final void onSuccess(Object response) {
        // A null reply passes the cast, and handleResponse treats it like any rejected reply.
        handleResponse((PluginUpdateInfo) response);
    }
}
