/*
 * Runtime-visible annotation that lets a class carry an integer priority, -1 unless set.
 */
package com.zenvelix.chinese.view.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SortOrder {
    int priority() default -1;
}
