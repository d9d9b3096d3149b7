/*
 * Immutable carrier for one int; subscribers tell these events apart by this class, not by the
 * value.
 */
package me.velrenia.wankeyun.wrapper;

/**
 * EventBus event of DrawCoinService: the number of accounts whose draw has finished.
 */
public class IntBox {
    private final int value;

    public IntBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
