// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * {@code new Update(Type.class).set("col=?", value).where("col=?", value).execute()}. Each set(...) starts a new
 * statement, so one Update can be kept and reused.
 */
public class Update {

    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }

    public static class Set {
        private final Class<? extends Model> type;
        private final String set;
        private final Object[] setArgs;
        private String where;
        private Object[] whereArgs = new Object[0];

        Set(Class<? extends Model> type, String set, Object[] setArgs) {
            this.type = type;
            this.set = set;
            this.setArgs = setArgs;
        }

        public Set where(String where, Object... args) {
            this.where = where;
            this.whereArgs = args;
            return this;
        }

        /**
         * Updates the matching rows; the set values are bound before the where values.
         */
        public void execute() {
            String sql = "UPDATE " + TableInfo.of(type).getName() + " SET " + set + (where == null ? "" : " WHERE " + where);
            Object[] args = new Object[setArgs.length + whereArgs.length];
            System.arraycopy(setArgs, 0, args, 0, setArgs.length);
            System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
            ActiveAndroid.getDatabase(type).execSQL(sql, args);
        }
    }
}
