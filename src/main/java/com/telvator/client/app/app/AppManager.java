/*
 * Process-wide singleton that keeps a stack of live activities: BaseActivity pushes itself in
 * onCreate and removes itself in onDestroy. Instance and static methods share one static stack, so
 * the top element is the most recently created activity that is still registered.
 */
package com.telvator.client.app.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Returns the last pushed activity, or null when none is registered.
        return activityStack.lastElement();
    }

    public int getActivitySize() {
        return activityStack.size();
    }

    public static boolean isActivityExist(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public static void finishActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                // Finishes every registered instance of exactly this class. Subclasses do not
                // match the equals check.
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            // finish only asks each activity to close. Each one leaves the stack later, in its own
            // onDestroy.
            activity.finish();
        }
    }
}
