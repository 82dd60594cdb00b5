/*
 * Names the SharedPreferences file for a PrefsBase subclass; runtime retention lets getAnnotation
 * read it.
 */
package com.selrinia.aprilIdiom.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrefName {
    String value();
}
