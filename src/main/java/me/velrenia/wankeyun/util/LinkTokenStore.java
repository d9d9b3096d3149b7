/*
 * A single process-wide store of string pairs backed by a private SharedPreferences file. init
 * must be called with a Context before put, get or remove, because those methods use prefs
 * directly. Only the first Context and preferences file are kept, so later init calls change
 * nothing. Writes use commit, which blocks the caller until the value is stored.
 */
package me.velrenia.wankeyun.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LinkTokenStore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LinkTokenStore instance = null;

    private Context context;
    private SharedPreferences prefs;

    private LinkTokenStore() {
    }

    public static LinkTokenStore getInstance() {
        if (instance == null) {
            synchronized (LinkTokenStore.class) {
                if (instance == null) {
                    instance = new LinkTokenStore();
                }
            }
        }
        return instance;
    }

    /**
     * Later calls with another Context keep the first one, because both fields are set only while
     * null.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("sp_link_token_alias", Context.MODE_PRIVATE);
        }
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}
