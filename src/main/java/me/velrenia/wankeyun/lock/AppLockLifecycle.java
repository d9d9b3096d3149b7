/*
 * Detects the app going to the background by counting activities between onActivityStarted and
 * onActivityStopped; the other callbacks do nothing. When the count returns to zero outside a
 * configuration change, it writes app_lock_state false through AppLockManager, so that manager
 * must be initialized before any activity stops.
 */
package me.velrenia.wankeyun.lock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities. When the last one stops the app has gone to the background:
 * app_lock_state becomes false, so BaseActivity.onResume asks for the pattern on return.
 */
public class AppLockLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of started activities minus stopped ones; it reaches zero only when no screen is in
     * the started state.
     */
    private int startedCount = 0;

    /**
     * App registers the instance on its application with registerActivityLifecycleCallbacks.
     */
    public AppLockLifecycle(Application application) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // A screen rebuilt for a configuration change (rotation) stops and starts again at once.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            AppLockManager.getInstance().putBoolean("app_lock_state", false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
