/*
 * Shows the app version on a timed splash, then routes once. A task posted 1000 ms after onCreate
 * reads two lock flags from AppLockManager, opens either the pattern setup or the main screen, and
 * finishes. The handler and the task are kept as fields so that onDestroy can cancel the pending
 * post.
 */
package me.velrenia.wankeyun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.lock.AppLockManager;
import me.velrenia.wankeyun.lock.CreateLockPatternActivity;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.util.AppUtil;

/**
 * 启动页。Shows the version name, then opens the lock pattern setup on a first start (no pattern
 * set and setup not skipped) or the main screen otherwise, and finishes.
 */
@TypeMeta(value = R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    ImageView mSplashImage;
    TextView mVersionName;
    TextView mCopyright;

    /**
     * Created on the main thread while the activity is constructed, so the posted task runs on the
     * UI thread.
     */
    private Handler handler = new Handler();

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            boolean lockSetting = AppLockManager.getInstance().getBoolean("lock_is_setting", false);
            boolean lockSkip = AppLockManager.getInstance().getBoolean("app_lock_skip", false);
            if (!lockSetting && !lockSkip) {
                startActivity(new Intent(SplashActivity.this, CreateLockPatternActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            // Finishing takes the splash off the back stack, so Back on the next screen does not
            // return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // version_name is a format string, and the app's version name fills its argument.
        mVersionName.setText(getString(R.string.version_name, AppUtil.getVersionName(this)));
        handler.postDelayed(startTask, 1000);
    }

    /**
     * The unlock screen is left to the screen opened next.
     */
    @Override
    public boolean shouldSkipLock() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // A splash closed early (back key) opens nothing.
        handler.removeCallbacks(startTask);
        super.onDestroy();
    }
}
