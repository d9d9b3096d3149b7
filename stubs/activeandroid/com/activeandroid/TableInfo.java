// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table name and columns of a model class, read from its annotations, and the copying between
 * model fields and rows.
 */
public final class TableInfo {

    private static final String ID_COLUMN = "Id";

    private final Class<? extends Model> type;
    private final String name;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        this.name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        return new TableInfo(type);
    }

    public String getName() {
        return name;
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(", ").append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
            Column column = entry.getValue().getAnnotation(Column.class);
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    String getInsertSql() {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : columns.keySet()) {
            names.append(names.length() == 0 ? "" : ", ").append(column);
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        return "INSERT INTO " + name + " (" + names + ") VALUES (" + marks + ")";
    }

    /**
     * The model's column values, in the order of {@link #getInsertSql()}.
     */
    Object[] getValues(Model model) {
        Object[] values = new Object[columns.size()];
        int i = 0;
        try {
            for (Field field : columns.values()) {
                values[i++] = field.get(model);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * One new model object per row of the cursor, its column fields filled from the row.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = (T) type.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Field> entry : columns.entrySet()) {
                    Field field = entry.getValue();
                    Class<?> fieldType = field.getType();
                    int index = cursor.getColumnIndexOrThrow(entry.getKey());
                    if (fieldType == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (fieldType == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (fieldType == long.class) {
                        field.setLong(model, cursor.getLong(index));
                    } else if (fieldType == double.class) {
                        field.setDouble(model, cursor.getDouble(index));
                    } else if (fieldType == boolean.class) {
                        field.setBoolean(model, cursor.getInt(index) != 0);
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static String sqlType(Class<?> fieldType) {
        if (fieldType == String.class) {
            return "TEXT";
        } else if (fieldType == int.class || fieldType == long.class || fieldType == boolean.class) {
            return "INTEGER";
        } else if (fieldType == double.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("Unsupported column type " + fieldType);
    }
}
