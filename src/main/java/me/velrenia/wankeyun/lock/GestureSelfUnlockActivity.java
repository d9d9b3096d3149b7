/*
 * Checks a drawn pattern against the saved one through PatternChecker. On a match it marks the app
 * unlocked, and the "lock_from" extra decides what happens next: a missing extra or the
 * main-activity source finishes with a fade, and the settings source returns resultSuccess. Wrong
 * patterns are shown as wrong, and each one of at least four cells is counted. The view clears
 * after 500 ms until five counted errors. Back outside the settings flow sends the user to the
 * home screen.
 */
package me.velrenia.wankeyun.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.lock.widget.LockPatternView;
import me.velrenia.wankeyun.lock.widget.PatternListenerBinder;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.util.StatusBarUtil;

public class GestureSelfUnlockActivity extends BaseLockActivity {
    private TextView tipView;
    private LockPatternView patternView;
    private PatternChecker checker;
    /**
     * Counts only wrong patterns of four or more cells; it is never reset while the screen lives.
     */
    private int errorCount = 0;
    private String fromSource;
    private PatternListenerBinder patternController;
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    private RelativeLayout topLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.unlock_lock_view);
        tipView = findViewById(R.id.lock_tip);
        topLayout = findViewById(R.id.top_layout);

        topLayout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    @Override
    protected void initData() {
        // Null when the extra is absent, which is treated like the main-activity source.
        fromSource = getIntent().getStringExtra("lock_from");
        setupPatternListener();
        if ("lock_from_lock_setting".equals(fromSource)) {
            tipView.setText("验证旧图案");
        }
    }

    private void setupPatternListener() {
        checker = new PatternChecker(this);
        patternController = new PatternListenerBinder(patternView);
        patternController.setListener(new PatternListenerBinder.Listener() {
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (checker.checkPattern(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    AppLockManager.getInstance().putBoolean("app_lock_state", true);
                    // For any other non-empty source, a correct pattern sets the unlocked flag but
                    // the screen stays open.
                    if ("lock_from_lock_main_activity".equals(fromSource) || TextUtils.isEmpty(fromSource)) {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if ("lock_from_lock_setting".equals(fromSource)) {
                        setResult(BaseActivity.resultSuccess);
                        finish();
                    }
                } else {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Shorter patterns are shown as wrong but not counted; after four counted
                    // failures, errorNum is 5 - 4 = 1.
                    if (pattern.size() >= 4) {
                        errorCount++;
                        int errorNum = 5 - errorCount;
                        if (errorNum >= 0) {
                        }
                    }
                    if (errorCount >= 3 && AppLockManager.getInstance().getBoolean("AutoRecordPic", false)) {
                    }
                    // From the fifth counted error on, no clear is posted, so the wrong pattern
                    // stays on screen.
                    if (errorCount >= 5) {
                    } else {
                        patternView.postDelayed(clearPatternTask, 500);
                    }
                }
            }
        });
        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The normal back action runs first; unless the screen was opened from the settings flow, the
     * launcher's home screen is then started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!"lock_from_lock_setting".equals(fromSource)) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }
}
