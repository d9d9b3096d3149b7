package me.velrenia.wankeyun.store;

/**
 * How a list view takes new items: REFRESH replaces the list, LOAD_MORE appends.
 */
public class Constants {
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;
}
