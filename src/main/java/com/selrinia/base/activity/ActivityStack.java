/*
 * Process-wide registry of activities. addActivity pushes onto a stack and removeActivity drops
 * the first matching entry if present. getActivity returns the earliest added activity whose class
 * exactly equals the one asked for.
 */
package com.selrinia.base.activity;

import android.app.Activity;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityStack {

    private static ActivityStack instance;
    private Stack<Activity> activities;
    private Stack<Activity> secondaryStack;
    private AtomicBoolean started = new AtomicBoolean(false);

    private ActivityStack() {
        activities = new Stack<>();
        secondaryStack = new Stack<>();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked, so the same activity can be added twice.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public Activity getActivity(Class<?> cls) {
        if (activities != null) {
            for (Activity activity : activities) {
                // Exact class equality, so an instance of a subclass does not match its parent
                // class.
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }
}
