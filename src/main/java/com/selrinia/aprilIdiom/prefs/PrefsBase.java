/*
 * Resolves a SharedPreferences file from the class that called into it. getDefaultPrefs walks the
 * stack to the first frame past PrefsBase, reads that class's @PrefName, and opens the private
 * preferences file of that name through the held context.
 */
package com.selrinia.aprilIdiom.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mia.commons.ContextHolder;

public abstract class PrefsBase {

    // Returns the first class on the call stack after the PrefsBase frames
    private static String getCallerClassName() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        String selfClassName = PrefsBase.class.getName();
        int i = 0;
        // Finds the first PrefsBase frame; if none is found, i stays 0 and the scan below starts
        // at index 1.
        for (int k = 0; k < stElements.length; k++) {
            StackTraceElement ste = stElements[k];
            if (selfClassName.equals(ste.getClassName())) {
                i = k;
                break;
            }
        }
        // From PermissionPrefs.isProtocolAccepted the frames getCallerClassName, getPrefName and
        // getDefaultPrefs all belong to PrefsBase, so the next frame yields PermissionPrefs and
        // the file "permission".
        for (i += 1; i < stElements.length; i++) {
            StackTraceElement ste = stElements[i];
            String className = ste.getClassName();
            if (!selfClassName.equals(className)) {
                return className;
            }
        }
        return null;
    }

    protected static SharedPreferences getDefaultPrefs() {
        return getPrefs(getPrefName());
    }

    protected static SharedPreferences getPrefs(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException(
                "Shared preferences name is null or empty");
        }
        Context context = ContextHolder.getContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String getPrefName() {
        String className = getCallerClassName();
        if (className == null) {
            throw new NullPointerException("caller class name is null");
        }
        try {
            Class<?> caller = Class.forName(className);
            PrefName name = caller.getAnnotation(PrefName.class);
            if (name != null) {
                return name.value();
            }
            // This exception is caught below and wrapped again in a RuntimeException.
            throw new RuntimeException(
                "Not found annotation @PrefName on class:" + className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
