// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the app's database; a model's table is created the first time that model is used.
 */
public final class ActiveAndroid {

    private static final String DATABASE_NAME = "active_android.db";

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database of the given context's app. Calling it again (a new Application) opens it anew.
     */
    public static synchronized void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model, see getDatabase.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists.
            }
        };
        createdTables.clear();
    }

    /**
     * The open database, with the table of the given model created if it does not exist yet.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(type)) {
            db.execSQL(TableInfo.of(type).getCreateSql());
        }
        return db;
    }
}
