/*
 * Presenter for setting up the unlock pattern. The screen passes each finished drawing, the first
 * valid pattern it keeps, and its current stage to handlePattern, which picks the next stage.
 * setStage both reports the new stage to the callback and drives the display. The controller keeps
 * no stage or pattern of its own: the screen stores both and hands them back on each call.
 */
package me.velrenia.wankeyun.lock.mvp.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.lock.bean.LockStage;
import me.velrenia.wankeyun.lock.mvp.view.LockCallback;
import me.velrenia.wankeyun.lock.widget.LockPatternView;

/**
 * 设置解锁图案的流程：绘制（至少 4 个点）→ 再次绘制确认 → 两次一致则 onPatternConfirmed。
 */
public class LockController {
    private static final int MIN_CELLS = 4;

    private Context context;
    private LockCallback callback;

    public LockController(Context context, LockCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param drawn the pattern just drawn
     * @param first the first valid pattern (null until there is one)
     * @param stage the current stage
     */
    public void handlePattern(List<LockPatternView.Cell> drawn, List<LockPatternView.Cell> first, LockStage stage) {
        // Fires for every drawing before any decision, including drawings that will be rejected.
        callback.onPatternDetected();
        switch (stage) {
            case Introduction:
            case ChoiceTooShort:
                // Example: three cells give ChoiceTooShort and the wrong-pattern display, while
                // four or more are stored as the first pattern. The copy keeps later changes to
                // drawn from altering the stored pattern.
                if (drawn.size() < MIN_CELLS) {
                    setStage(LockStage.ChoiceTooShort);
                    callback.showMessage("至少连接" + MIN_CELLS + "个点，请重新绘制", false);
                    callback.showWrongPattern();
                } else {
                    callback.setPattern(new ArrayList<>(drawn));
                    setStage(LockStage.NeedToConfirm);
                }
                break;
            case NeedToConfirm:
            case ConfirmWrong:
                // List equality compares the cells in order, and each cell is a single shared
                // instance, so equal means the same positions in the same order.
                if (drawn.equals(first)) {
                    setStage(LockStage.ChoiceConfirmed);
                } else {
                    setStage(LockStage.ConfirmWrong);
                    callback.showMessage("与上次绘制不一致，请重新绘制", false);
                    callback.showWrongPatternAgain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ChoiceTooShort and ConfirmWrong only record the stage here, because handlePattern shows
     * their messages itself.
     */
    public void setStage(LockStage stage) {
        callback.setStage(stage);
        switch (stage) {
            case Introduction:
                callback.setPattern(null);
                callback.resetPattern();
                callback.showPatternState(true, LockPatternView.DisplayMode.Correct);
                callback.showMessageRes(R.string.lock_recording_intro_header);
                break;
            case NeedToConfirm:
                callback.clearPattern();
                callback.showPatternState(true, LockPatternView.DisplayMode.Correct);
                callback.showMessage("再次绘制解锁图案", false);
                break;
            case ChoiceConfirmed:
                callback.showPatternState(false, LockPatternView.DisplayMode.Correct);
                callback.showMessage("解锁图案设置成功", true);
                // Runs last, after input has been disabled and the success message shown.
                callback.onPatternConfirmed();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the references to the screen (call from its onDestroy).
     */
    public void release() {
        callback = null;
        context = null;
    }
}
