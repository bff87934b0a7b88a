/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) @Unique: the column gets a UNIQUE constraint in the
 * DbUtils stand-in. Written from the project's callers.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
