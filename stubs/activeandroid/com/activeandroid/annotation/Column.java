// Small replacement for ActiveAndroid (com.michaelpardo:activeandroid), which is not served by any registry.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field as a table column. Without a name the column is named after the field.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * What SQLite does when an insert meets a row with the same value in a unique column.
     */
    enum ConflictAction {
        ABORT, REPLACE
    }

    String name() default "";

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;
}
