/*
 * Base for the app's activities. onCreate reads the layout id from the subclass's TypeMeta
 * annotation, sets it as content and binds views with ButterKnife unless needsButterKnife returns
 * false. onResume opens the gesture unlock screen when the stored lock flags call for it. onResume
 * and onPause also report to MobclickAgent. finish runs the onFinishing hook first, and a first
 * back press finishes the activity.
 */
package me.velrenia.wankeyun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import me.velrenia.wankeyun.App;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.lock.AppLockManager;
import me.velrenia.wankeyun.lock.GestureSelfUnlockActivity;
import me.velrenia.wankeyun.util.LogUtil;
import me.velrenia.wankeyun.view.callback.BaseView;
import me.velrenia.wankeyun.widget.CircleProgressDialog;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * This is static, so each activity's onCreate overwrites it; it holds the simple name of the
     * most recently created activity.
     */
    protected static String logTag = null;
    public static int resultSuccess = 1;
    public static int resultCanceled = 0;
    public static int resultUnset = -1;
    public Context activityContext;
    protected int layoutId;
    protected boolean resumed = false;
    public App app;
    protected CircleProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = this.getClass().getSimpleName();
        LogUtil.log("Q_M", "Log_tag：" + logTag);
        this.activityContext = this;
        this.app = (App) this.getApplicationContext();
        loadingDialog = new CircleProgressDialog(this);
        // A subclass without TypeMeta throws here, before any content is set, so the annotation is
        // required on every subclass.
        if (getClass().isAnnotationPresent(TypeMeta.class)) {
            TypeMeta init = getClass().getAnnotation(TypeMeta.class);
            layoutId = init.value();
        } else {
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }
        setContentView(layoutId);
        // Binding must follow setContentView because ButterKnife looks views up in the inflated
        // layout.
        if (needsButterKnife()) //
            ButterKnife.bind(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        boolean is_appstate_lock = AppLockManager.getInstance()
                .getBoolean("app_lock_state", false);
        final boolean is_lock_setting = AppLockManager.getInstance()
                .getBoolean("lock_is_setting", false);
        boolean is_app_lock_enabled = AppLockManager.getInstance()
                .getBoolean("app_lock_enable", false);
        LogUtil.log("Q_M", "--state " + is_appstate_lock
                + "--isSetting " + is_lock_setting + "  --isEnable " + is_app_lock_enabled);
        boolean SHOW_GESTURE_INTENT = false;
        // Example: lock enabled and set up, app-state flag false, and the subclass not skipping:
        // the gesture unlock screen is started over this activity.
        if (!is_appstate_lock && is_lock_setting && !shouldSkipLock()
                && is_app_lock_enabled) {
            SHOW_GESTURE_INTENT = true;
        }
        if (SHOW_GESTURE_INTENT) {
            Intent gesture = new Intent(this, GestureSelfUnlockActivity.class);
            startActivity(gesture);
        }
        MobclickAgent.onResume(this);

    }

    /**
     * Subclasses return true here to be exempt from the gesture lock check in onResume.
     */
    public boolean shouldSkipLock() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needsButterKnife()) {
        }
    }

    @Override
    public void finish() {
        onFinishing();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the activity; repeats from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onFinishing() {
        // hook called right before the activity finishes
    }


    @Override
    public void showMessage(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of failing.
        Toast.makeText(activityContext, "" + msg, Toast.LENGTH_SHORT).show();
    }

    protected boolean needsButterKnife() {
        return true;
    }
}
