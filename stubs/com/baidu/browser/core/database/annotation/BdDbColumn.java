// Stand-in for com.baidu.browser.core.database.annotation.BdDbColumn (browser kit): marks a field of a
// data model as a table column: its name, type and constraints, read when the table is created.
package com.baidu.browser.core.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BdDbColumn {
    enum TYPE { TEXT, INTEGER, FLOAT, LONG, SHORT, BLOB }

    String name();

    TYPE type() default TYPE.TEXT;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean notNull() default false;

    boolean unique() default false;

    boolean hasDefault() default false;

    /** A TEXT column's default, with its own SQL quotes. */
    String defaultText() default "''";

    long defaultValue() default 0;

    boolean index() default false;

    String indexName() default "";

    String[] indexGroups() default {};

    String primaryKeyGroup() default "";
}
