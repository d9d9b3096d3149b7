// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid;

/**
 * Base of a stored row. Its table has an integer primary key column "Id" of its own besides the
 * {@link com.activeandroid.annotation.Column} fields.
 */
public abstract class Model {

    /**
     * Inserts this object as a new row; a unique column declared with REPLACE replaces the row with the same value.
     */
    public void save() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(getClass()).execSQL(table.getInsertSql(), table.getValues(this));
    }
}
