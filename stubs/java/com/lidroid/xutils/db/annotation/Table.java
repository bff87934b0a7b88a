/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) @Table: names the SQLite table of an entity class
 * for the DbUtils stand-in. Written from the project's callers.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
