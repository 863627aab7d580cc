package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

/**
 * Stand-in for the Adobe AIR runtime's extension context (AIR is not served by any registry).
 * Status events go to the host side's listener on the main thread, as AIR delivers them.
 */
public abstract class FREContext {

    /**
     * What the host side (the ActionScript stand-in) listens with.
     */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private StatusEventListener statusEventListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public void setStatusEventListener(StatusEventListener listener) {
        statusEventListener = listener;
    }

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(final String code, final String level) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusEventListener != null) {
                    statusEventListener.onStatusEvent(code, level);
                }
            }
        });
    }

    /**
     * Resolves "type.name", e.g. "string.app_name", in the AIR activity's package; 0 when absent.
     */
    public int getResourceId(String typeAndName) {
        String[] parts = typeAndName.split("\\.", 2);
        Activity activity = getActivity();
        return activity.getResources().getIdentifier(parts[1], parts[0], activity.getPackageName());
    }
}
