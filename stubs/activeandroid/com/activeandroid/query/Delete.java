// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * {@code new Delete().from(Type.class).where("col=?", value).execute()}. Each from(...) starts a new statement,
 * so one Delete can be kept and reused.
 */
public class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type);
    }

    public static class From {
        private final Class<? extends Model> type;
        private String where;
        private Object[] whereArgs = new Object[0];

        From(Class<? extends Model> type) {
            this.type = type;
        }

        public From where(String where, Object... args) {
            this.where = where;
            this.whereArgs = args;
            return this;
        }

        /**
         * Deletes the matching rows.
         */
        public void execute() {
            String sql = "DELETE FROM " + TableInfo.of(type).getName() + (where == null ? "" : " WHERE " + where);
            ActiveAndroid.getDatabase(type).execSQL(sql, whereArgs);
        }
    }
}
