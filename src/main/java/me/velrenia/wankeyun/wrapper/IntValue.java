/*
 * Immutable one-int event; EventBus matches subscribers by this class, which keeps it apart from
 * the other int wrappers.
 */
package me.velrenia.wankeyun.wrapper;

/**
 * EventBus event of DataLoadService: 1 while a load runs, any other value when it has ended.
 */
public class IntValue {
    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
