/*
 * Forwards activity result and permission result callbacks to the platform fragments that the
 * activity's FragmentManager holds. Both callbacks first call getFragments and then notify each
 * listed fragment whose isAdded() is true. getFragments uses the public getFragments() on API 26
 * and later. On older platforms it reads the manager's private mAdded field by reflection and
 * copies it into a new list. It returns an empty list when the field is null, has an unexpected
 * type, or the reflection throws.
 */
package com.beltador.gamelib.callback.factory;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A lifecycle listener built through LifecycleFactory; it only overrides the two result hooks and
 * inherits the others from CommonActivityLifecycleListener.
 */
public class DispatchFragmentResultListener extends CommonActivityLifecycleListener {

    public static List<Fragment> getFragments(Activity activity) {
        return getFragments(activity.getFragmentManager());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Fragment> getFragments(FragmentManager fragmentManager) {
        // FragmentManager.getFragments() exists only from API 26 (O), so older devices must take
        // the reflective path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return fragmentManager.getFragments();
        }
        // Older platforms: read the private list of added fragments
        try {
            // getDeclaredField sees only fields declared by the manager's runtime class itself. If
            // the field is absent there, NoSuchFieldException is thrown and the method returns an
            // empty list.
            Field field = fragmentManager.getClass().getDeclaredField("mAdded");
            field.setAccessible(true);
            Object object = field.get(fragmentManager);
            // The field can be null when no fragment has been added yet. That case yields an
            // immutable empty list.
            if (object == null) {
                return Collections.emptyList();
            }
            if (object instanceof Collection) {
                // The list is copied, so the caller iterates over a snapshot and not the manager's
                // live list.
                return new ArrayList<>((Collection) object);
            } else if (object.getClass().isArray()) {
                List<Fragment> fragments = new ArrayList<>();
                for (int i = 0; i < Array.getLength(object); i++) {
                    // An element that is not a Fragment throws ClassCastException. The catch below
                    // then drops the whole result, and the method returns an empty list.
                    fragments.add((Fragment) Array.get(object, i));
                }
                return fragments;
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        // Reached when the field is neither a Collection nor an array, or when any step above
        // threw.
        return Collections.emptyList();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = getFragments(activity);
        for (Fragment fragment : fragments) {
            // Fragments that are listed but no longer attached are skipped, so they receive no
            // result for a request they may not own.
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Fragment.onRequestPermissionsResult was added in API 23. Below that level nothing is
        // dispatched.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<Fragment> fragments = getFragments(activity);
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
