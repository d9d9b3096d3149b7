/*
 * Turns a drawn pattern into a stored digest and compares later drawings against it. savePattern
 * and checkPattern both go through hash, so the same cell sequence always gives the same string.
 * The digest is stored in the same "app_lock" preferences file that AppLockManager uses, under its
 * own key.
 */
package me.velrenia.wankeyun.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import me.velrenia.wankeyun.lock.widget.LockPatternView;

/**
 * 保存和校验解锁图案：只存图案（格子序号）的 SHA-256 摘要，不存图案本身。
 */
public class PatternChecker {
    private static final String KEY_PATTERN = "lock_pattern_hash";

    private SharedPreferences prefs;

    public PatternChecker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        prefs.edit().putString(KEY_PATTERN, hash(pattern)).commit();
    }

    /**
     * @return true if a pattern is saved and the drawn one is the same
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = prefs.getString(KEY_PATTERN, null);
        return saved != null && saved.equals(hash(pattern));
    }

    private static String hash(List<LockPatternView.Cell> pattern) {
        // Each cell becomes one byte from 0 to 8 in drawing order, so order matters: cells 0,1,2
        // and 2,1,0 give different digests.
        byte[] indices = new byte[pattern.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(indices);
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
