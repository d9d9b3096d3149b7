/*
 * Screen-side contract driven by LockController: the screen keeps the stage and first pattern it
 * receives through setStage and setPattern, and passes them back into handlePattern.
 */
package me.velrenia.wankeyun.lock.mvp.view;

import java.util.List;

import me.velrenia.wankeyun.lock.bean.LockStage;
import me.velrenia.wankeyun.lock.widget.LockPatternView;

/**
 * What LockController tells the screen that sets up the unlock pattern.
 */
public interface LockCallback {

    void setStage(LockStage stage);

    /**
     * The first valid pattern, kept for the confirmation; null after a reset.
     */
    void setPattern(List<LockPatternView.Cell> pattern);

    void onPatternStarted();

    void onPatternDetected();

    /**
     * The controller passes true for startSavePage only with the success message.
     */
    void showMessage(String message, boolean startSavePage);

    void showMessageRes(int resourceId);

    /** 第一次绘制不足 4 个点 */
    void showWrongPattern();

    void showPatternState(boolean enableInput, LockPatternView.DisplayMode displayMode);

    void resetPattern();

    void clearPattern();

    /** 再次绘制与第一次不一致 */
    void showWrongPatternAgain();

    void onPatternConfirmed();
}
