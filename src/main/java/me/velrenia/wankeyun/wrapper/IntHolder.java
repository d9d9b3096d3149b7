/*
 * Immutable int event whose separate class lets a subscriber receive these loader signals apart
 * from the other int events.
 */
package me.velrenia.wankeyun.wrapper;

/**
 * EventBus event of the loaders: 1 from AccountInfoLoader, 2 from IncomeSyncThread when done.
 */
public class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
