package asia.proxure.keepdata;

import android.app.Activity;

import asia.proxure.keepdata.util.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Static activity stack manager for tracking Activity lifecycle.
 * Keeps references to running Activities by tag so they can be finished together.
 */
public class ActivityStack {
    /** Running Activities keyed by tag. */
    private static Map activities = null;
    private static String currentTag;
    public static Activity topActivity = null;
    public static Activity lastActivity = null;
    public static boolean reloading = false;

    /** Finishes all Activities on the stack and clears it. */
    public static void finishAll() {
        if (activities != null) {
            Iterator it = activities.entrySet().iterator();
            // Every stored activity is finished during iteration, and the map is emptied only
            // after the loop.
            for (; it.hasNext(); ((Activity) ((Entry) it.next()).getValue()).finish()) {}
            activities.clear();
        }
    }

    /**
     * Finishes all Activities except the main TopMain screen.
     * Used to perform a partial stack clear while preserving the home screen.
     */
    public static void finishAllExceptMain() {
        Activity mainActivity = null;
        for (Iterator it = activities.entrySet().iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            if (!"TopMain".equals(entry.getKey())) {
                ((Activity) entry.getValue()).finish();
            } else {
                mainActivity = (Activity) entry.getValue();
            }
        }
        activities.clear();
        // Only the TopMain entry is put back, so the stack keeps just the home screen.
        if (mainActivity != null) {
            push("TopMain", mainActivity);
        }
    }

    /**
     * Adds an Activity to the stack with the given tag key.
     *
     * @param tag      unique identifier for the activity
     * @param activity the Activity to push
     */
    public static void push(String tag, Activity activity) {
        if (activities == null) {
            activities = new HashMap();
        }
        activities.put(tag, activity);
    }

    /**
     * Removes the named Activity from the stack and finishes it.
     *
     * @param tag      unique identifier to remove
     * @param activity the Activity to finish
     */
    public static void pop(String tag, Activity activity) {
        // The activity is finished even when the tag was never pushed or the map is null.
        if (activity != null) {
            activity.finish();
        }
        if (activities != null) {
            activities.remove(tag);
        }
        AppLog.logError("finishActivty", tag);
        AppLog.logError("runActivty", String.valueOf(activities));
    }

    public static void setTag(String tag) {
        currentTag = tag;
    }

    public static String getTag() {
        return currentTag;
    }
}
