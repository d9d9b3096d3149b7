/*
 * Records a new unlock pattern. Gestures on the pattern view reach PatternListenerBinder, which
 * hands each finished pattern to LockController.handlePattern along with the current stage and the
 * first recorded pattern. The controller reports back through the LockCallback methods, updating
 * stage and pattern and showing messages. On onPatternConfirmed the pattern is saved, lock flags
 * are written to AppLockManager, and MainActivity opens. The intent extra "type" (1, 2 or other)
 * controls the tip text, the skip link and what the back key does.
 */
package me.velrenia.wankeyun.lock;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.lock.bean.LockStage;
import me.velrenia.wankeyun.lock.mvp.presenter.LockController;
import me.velrenia.wankeyun.lock.mvp.view.LockCallback;
import me.velrenia.wankeyun.lock.widget.LockPatternView;
import me.velrenia.wankeyun.lock.widget.PatternListenerBinder;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.util.StatusBarUtil;

public class CreateLockPatternActivity extends BaseLockActivity implements View.OnClickListener, LockCallback {
    private LockPatternView patternView;
    private TextView lockTipView;
    private TextView resetButton;
    private PatternChecker checker;
    private PatternListenerBinder patternController;
    private RelativeLayout topLayout;
    private TextView skipView;

    /**
     * Read from the intent in initData; 0 when the extra is absent.
     */
    private int lockType = 0;
    private LockController lockController;

    /**
     * The pattern the controller handed back through setPattern; it is null until then and is
     * passed back on every later detection.
     */
    protected List<LockPatternView.Cell> pattern = null;

    /**
     * One shared Runnable, so that removeCallbacks can cancel a pending clear before a new one is
     * posted.
     */
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    /**
     * Changes only when the controller calls setStage.
     */
    private LockStage stage = LockStage.Introduction;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_pwd;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.lock_pattern_view);
        lockTipView = findViewById(R.id.lock_tip);
        resetButton = findViewById(R.id.btn_reset);
        topLayout = findViewById(R.id.top_layout);
        skipView = findViewById(R.id.tv_skip);
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Skipping leaves without saving a pattern: it marks the lock as skipped, sets
        // app_lock_enable and lock_is_setting to false, and opens MainActivity.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockManager.getInstance().putBoolean("app_lock_skip", true);
                AppLockManager.getInstance().putBoolean("app_lock_state", true);
                AppLockManager.getInstance().putBoolean("lock_is_setting", false);
                AppLockManager.getInstance().putBoolean("app_lock_enable", false);
                startActivity(new Intent(CreateLockPatternActivity.this, MainActivity.class));
                finish();
            }
        });
        // Pushes the top area below the status bar by exactly the status bar height.
        topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initData() {
        // Types 2 and 1 hide skip and set their own tip; any other value keeps skip and the
        // layout's default tip.
        lockType = getIntent().getIntExtra("type", 0);
        if (lockType == 2) {
            skipView.setVisibility(View.GONE);
            lockTipView.setText("绘制新的解锁图案");
        } else if (lockType == 1) {
            skipView.setVisibility(View.GONE);
            lockTipView.setText("绘制解锁图案");
        }
        // Created here, after initViews, so initViews must not use the controller; initListeners
        // runs afterwards and can rely on it.
        lockController = new LockController(this, this);
        initPattern();
    }

    private void initPattern() {
        checker = new PatternChecker(this);
        patternController = new PatternListenerBinder(patternView);

        patternController.setListener(new PatternListenerBinder.Listener() {

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> patternList) {
                // The controller decides what this attempt means from the stage and the stored
                // first pattern, then calls back into this activity.
                lockController.handlePattern(patternList, pattern, stage);
            }

        });
        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
    }


    @Override
    protected void initListeners() {
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                onResetClick();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the controller to Introduction and restores the intro tip; the local stage field
     * changes only if the controller calls setStage.
     */
    private void onResetClick() {
        lockController.setStage(LockStage.Introduction);
        lockTipView.setText(getString(R.string.lock_recording_intro_header));
    }

    /**
     * Unlike skipping, this sets lock_is_setting to true after a pattern has been saved.
     */
    private void goToMainAfterSetup() {
        AppLockManager.getInstance().putBoolean("app_lock_state", true);
        AppLockManager.getInstance().putBoolean("lock_is_setting", true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void setStage(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void setPattern(List<LockPatternView.Cell> pattern) {
        this.pattern = pattern;
    }

    @Override
    public void onPatternStarted() {

    }

    @Override
    public void onPatternDetected() {

    }

    @Override
    public void showMessage(String message, boolean startSavePage) {
        lockTipView.setText(message);
    }

    @Override
    public void showMessageRes(int resourceId) {
        lockTipView.setText(resourceId);
    }

    @Override
    public void showWrongPattern() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        // Shows the wrong state for 500 ms and then clears it; the pending clear is cancelled
        // first, so repeated wrong attempts restart the delay instead of stacking.
        patternView.postDelayed(clearPatternTask, 500);
    }

    /**
     * Lets the controller both block or allow drawing and choose how the current pattern is shown.
     */
    @Override
    public void showPatternState(boolean enableInput, LockPatternView.DisplayMode displayMode) {
        if (enableInput)
            patternView.enableInput();
        else
            patternView.disableInput();
        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void resetPattern() {
        clearPattern();
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    @Override
    public void showWrongPatternAgain() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    /**
     * Saves whatever pattern was last passed to setPattern, then clears the view and goes to the
     * main screen.
     */
    @Override
    public void onPatternConfirmed() {
        checker.savePattern(pattern);
        clearPattern();
        goToMainAfterSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the controller let go of its resources once the screen is destroyed.
        lockController.release();
    }

    /**
     * Back on type 1 is swallowed, so the screen cannot be left that way; type 2 and all other
     * types perform the normal back action. Any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (lockType) {
                case 1:
                    consumed = true;
                    break;
                case 2:
                    super.onBackPressed();
                    consumed = true;
                    break;
                default:
                    super.onBackPressed();
                    consumed = true;
                    break;
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
