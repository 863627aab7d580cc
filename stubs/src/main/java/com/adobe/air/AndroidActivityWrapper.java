/*
 * Keeps one shared wrapper whose activity is set within the package, and forwards state changes
 * and results to listeners over a copy of each list.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adobe AIR runtime: holds the AIR activity and hands its state changes and
 * results to the registered listeners.
 */
public class AndroidActivityWrapper {

    public enum ActivityState {
        STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    private static final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();
    private final List<LifeCycle> resultListeners = new ArrayList<LifeCycle>();
    private final List<LifeCycle> stateListeners = new ArrayList<LifeCycle>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(LifeCycle listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(LifeCycle listener) {
        resultListeners.remove(listener);
    }

    public void addActivityStateChangeListner(LifeCycle listener) {
        stateListeners.add(listener);
    }

    public void removeActivityStateChangeListner(LifeCycle listener) {
        stateListeners.remove(listener);
    }

    void onActivityStateChanged(ActivityState state) {
        for (LifeCycle listener : new ArrayList<LifeCycle>(stateListeners)) {
            listener.onActivityStateChanged(state);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifeCycle listener : new ArrayList<LifeCycle>(resultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
