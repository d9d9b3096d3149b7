package me.velrenia.wankeyun;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import me.velrenia.wankeyun.lock.AppLockLifecycle;
import me.velrenia.wankeyun.lock.AppLockManager;
import me.velrenia.wankeyun.util.LinkTokenStore;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the ActiveAndroid database is ready before anything later in startup uses
        // it.
        ActiveAndroid.initialize(this);
        UMConfigure.init(this,null,null, UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.onEvent(this,"App_onCreate");
        AppLockManager.getInstance().init(this);
        // The lock state is reset to unlocked on every process start, after init has prepared the
        // manager.
        AppLockManager.getInstance().putBoolean("app_lock_state",false);
        // Registered after the lock state is set, so the lifecycle callbacks first see the reset
        // state.
        registerActivityLifecycleCallbacks(new AppLockLifecycle(this));
        LinkTokenStore.getInstance().init(this);
    }
}
