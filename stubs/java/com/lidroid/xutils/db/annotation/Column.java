/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) @Column: names the column of an entity field for the
 * DbUtils stand-in (a field without it is a column under its own name). Written from the callers.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";
}
