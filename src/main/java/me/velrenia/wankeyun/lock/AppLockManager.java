/*
 * Lazily created process-wide singleton around the "app_lock" preferences file, reading and
 * writing every flag as a boolean. prefs stays null until init runs, so getBoolean or putBoolean
 * called earlier throw NullPointerException.
 */
package me.velrenia.wankeyun.lock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势锁的开关和状态（app_lock_state、app_lock_enable、lock_is_setting、app_lock_skip ...），
 * 存在应用的私有配置文件 "app_lock" 里。
 */
public class AppLockManager {
    private static volatile AppLockManager instance = null;

    private SharedPreferences prefs;

    private AppLockManager() {
    }

    public static AppLockManager getInstance() {
        // Double-checked locking: the volatile field ensures the second check sees a fully built
        // instance, and the lock lets the constructor run only once.
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run (App.onCreate) before getBoolean or putBoolean.
     */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit: the value is stored before the next screen reads it.
        prefs.edit().putBoolean(key, value).commit();
    }
}
