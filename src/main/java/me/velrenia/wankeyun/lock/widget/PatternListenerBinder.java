/*
 * Adapter that narrows the view's four callbacks to one. The constructor registers it on the view,
 * replacing any listener set before. Start, clear and cell-added events are dropped, and only
 * finished patterns reach the Listener.
 */
package me.velrenia.wankeyun.lock.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on a LockPatternView and hands each finished pattern to its Listener.
 */
public class PatternListenerBinder implements LockPatternView.OnPatternListener {

    public interface Listener {
        void onPatternDetected(List<LockPatternView.Cell> pattern);
    }

    private Listener listener;

    public PatternListenerBinder(LockPatternView patternView) {
        patternView.setOnPatternListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPatternStart() {
        // 只在图案画完时回调
    }

    @Override
    public void onPatternCleared() {
        // 只在图案画完时回调
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        // 只在图案画完时回调
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // With no listener set, finished patterns are dropped silently.
        if (listener != null) {
            // a copy: the view clears its own list for the next pattern
            listener.onPatternDetected(new ArrayList<>(pattern));
        }
    }
}
