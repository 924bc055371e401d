// Stand-in for com.baidu.browser.core.database.annotation.BdTable (browser kit): marks a data model as
// a table: its name, the database file it is stored in, and its unique column group.
package com.baidu.browser.core.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BdTable {
    String name();

    String storeddb();

    String[] uniqueGroup() default {};
}
