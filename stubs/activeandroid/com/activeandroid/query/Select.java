// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

/**
 * {@code new Select().from(Type.class).where("col=?", value).execute()}. Each from(...) starts a new statement,
 * so one Select can be kept and reused.
 */
public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static class From<T extends Model> {
        private final Class<T> type;
        private String where;
        private Object[] whereArgs = new Object[0];

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String where, Object... args) {
            this.where = where;
            this.whereArgs = args;
            return this;
        }

        /**
         * The matching rows as model objects.
         */
        public List<T> execute() {
            TableInfo table = TableInfo.of(type);
            String[] args = new String[whereArgs.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(whereArgs[i]);
            }
            String sql = "SELECT * FROM " + table.getName() + (where == null ? "" : " WHERE " + where);
            Cursor cursor = ActiveAndroid.getDatabase(type).rawQuery(sql, args);
            try {
                return table.load(cursor);
            } finally {
                cursor.close();
            }
        }
    }
}
