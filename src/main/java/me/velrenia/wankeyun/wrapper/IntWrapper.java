/*
 * Immutable one-int event whose class alone routes it to the matching @Subscribe methods.
 */
package me.velrenia.wankeyun.wrapper;

/**
 * EventBus event of BatchLoginService: 2 when a batch login has ended.
 */
public class IntWrapper {
    private final int value;

    public IntWrapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
