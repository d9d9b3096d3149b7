package me.velrenia.wankeyun.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory strings by key, e.g. the salted password of a login in progress, keyed by account.
 */
public class StringStore {

    private static final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    public static void put(String key, String value) {
        values.put(key, value);
    }

    public static String get(String key) {
        return values.get(key);
    }
}
