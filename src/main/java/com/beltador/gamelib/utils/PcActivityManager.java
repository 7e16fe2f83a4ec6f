/*
 * Tracks activities through lifecycle callbacks that init registers once. It keeps weak references
 * to created activities, the last resumed activity as the top, and a count of activities started
 * but not yet stopped. That count drives isInBackground and isInForeground and notifies
 * OnForeBackground listeners when it rises from 0 to 1 (foreground) or falls back to 0
 * (background). Weak references let finished activities be collected instead of being held here.
 */
package com.beltador.gamelib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PcActivityManager {
    /**
     * Hands back the tracking set itself, so its contents change as activities are created and
     * destroyed.
     */
    public static Collection<? extends WeakReference<? extends Activity>> getActivityReferences() {
        return activities;
    }

    /**
     * Null before the first resume or once the top activity has been collected.
     */
    public static Activity getTopActivity() {
        return topRef == null ? null : topRef.get();
    }

    private static final AtomicInteger activeCount = new AtomicInteger();
    /**
     * Replaced on every resume and never cleared on pause or destroy, so it can point at a paused
     * activity until that is collected.
     */
    private static WeakReference<Activity> topRef = null;
    private static boolean background;
    private static Application.ActivityLifecycleCallbacks callbacks;
    private static final List<OnForeBackground> FORE_BACKGROUNDS = new ArrayList<>();

    /**
     * The synchronized check on callbacks makes repeat calls do nothing; a null application is
     * ignored, so a later call can still register.
     */
    public static synchronized void init(Application application) {
        if (callbacks != null) return;
        if (application == null) return;
        callbacks = new PcActivityLifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static boolean isInBackground() {
        return activeCount.get() == 0;
    }

    public static boolean isInForeground() {
        return activeCount.get() > 0;
    }

    private static class PcActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(new HashWeakReference<>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the 0-to-1 step notifies, with false. When switching from activity A to B, B
            // starts (count 2) before A stops (count 1), so no listener fires.
            if (activeCount.incrementAndGet() == 1)
                for (OnForeBackground fore : FORE_BACKGROUNDS) fore.onForeBackground(false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The decrement comes before the check, so listeners hear true only when the last
            // started activity stops.
            activeCount.getAndDecrement();
            if (isInBackground())
                for (OnForeBackground fore : FORE_BACKGROUNDS) fore.onForeBackground(true);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal uses a new wrapper, which finds the stored one because equality and hashing
            // go by the activity.
            activities.remove(new HashWeakReference<>(activity));
        }
    }


    public static void register(OnForeBackground onForeBackground) {
        FORE_BACKGROUNDS.add(onForeBackground);
    }

    public static boolean remove(OnForeBackground onForeBackground) {
        return FORE_BACKGROUNDS.remove(onForeBackground);
    }

    public interface OnForeBackground {
        void onForeBackground(boolean isBackground);
    }


    private static final LinkedHashSet<HashWeakReference<Activity>> activities = new LinkedHashSet<>();

    /**
     * Hashes and compares by the referent, so two wrappers of the same activity are one set entry;
     * a cleared reference hashes to 0.
     */
    private static class HashWeakReference<T> extends WeakReference<T> {

        public HashWeakReference(T referent) {
            super(referent);
        }

        public HashWeakReference(T referent, ReferenceQueue<? super T> q) {
            super(referent, q);
        }

        @Override
        public int hashCode() {
            T t = this.get();
            if (t == null) return 0;
            return t.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Against anything that is not a wrapper, this is true when the reference is cleared
            // or its referent equals obj.
            if (!(obj instanceof HashWeakReference)) {
                if (this.get() == null || this.get().equals(obj)) return true;
                else return false;
            }
            T t1 = this.get();
            Object obj1 = ((HashWeakReference<?>) obj).get();
            if (t1 == null) {
                if (obj1 == null) return true;
                else return false;
            } else {
                return t1.equals(obj1);
            }

        }
    }

}
