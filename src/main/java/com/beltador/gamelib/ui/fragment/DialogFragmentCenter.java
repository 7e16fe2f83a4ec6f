/*
 * Shows and dismisses BaseDialogFragment subclasses by class, keeping one cached instance per
 * class in a map keyed by the fully qualified class name. That name also serves as the fragment
 * tag. A center is bound to a single FragmentManager, taken from an activity or a fragment. show()
 * instantiates a fragment on first use, reuses it afterwards, and skips it while it is still
 * added. dismiss() looks it up by the same key.
 */
package com.beltador.gamelib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.LinkedHashMap;

public class DialogFragmentCenter {
    private Context mContext;
    /**
     * Insertion-ordered cache from class name to fragment instance; entries are never removed, so
     * a later show reuses the same object.
     */
    private LinkedHashMap<String, BaseDialogFragment> mDialogFragments;
    private FragmentManager mFragmentManager;

    private DialogFragmentCenter(Context context, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        mDialogFragments = new LinkedHashMap<>();
    }

    public DialogFragmentCenter(Fragment fragment) {
        this(fragment, false);
    }

    /**
     * When childFragmentManager is true, dialogs are nested under the fragment; otherwise they go
     * to the manager that hosts the fragment. A BaseDialogFragment is rejected after the delegated
     * constructor has run.
     */
    public DialogFragmentCenter(Fragment fragment, boolean childFragmentManager) {
        this(fragment.getContext(), childFragmentManager ?
                fragment.getChildFragmentManager() : fragment.getFragmentManager());
        if (fragment instanceof BaseDialogFragment) {
            throw new IllegalArgumentException("cannot create DialogFragmentCenter in BaseDialogFragment");
        }
    }

    public DialogFragmentCenter(FragmentActivity activity) {
        this(activity, activity.getSupportFragmentManager());
    }

    /**
     * 根据Tag查找缓存的DialogFragment
     */
    private BaseDialogFragment findFragmentByTag(String tag) {
        return mDialogFragments.get(tag);
    }

    /**
     * 关闭某个DialogFragment
     */
    public void dismiss(Class<? extends BaseDialogFragment> cls) {
        // A no-op for a class never shown through this center.
        BaseDialogFragment fragment = findFragmentByTag(cls.getName());
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * show dialogfragment
     */
    public void show(Class<? extends BaseDialogFragment> cls) {
        show(cls, null, null);
    }

    /**
     * show dialogfragment
     *
     * @param cls      class
     * @param listener listener
     * @param bundle   arguments
     */
    public void show(Class<? extends BaseDialogFragment> cls, BaseDialogFragment.StateCallback listener, Bundle bundle) {
        // A null class, context or manager makes this a silent no-op.
        if (cls == null || mContext == null || mFragmentManager == null) {
            return;
        }
        // Running pending transactions first makes isAdded() reflect earlier commits, so two quick
        // show calls for the same class add it only once.
        mFragmentManager.executePendingTransactions();
        String tag = cls.getName();
        BaseDialogFragment showingFragment = findFragmentByTag(tag);
        if (showingFragment == null) {
            try {
                //只有实例化成功后,才进行加入池
                showingFragment = (BaseDialogFragment) Fragment.instantiate(mContext, tag);
                if (showingFragment != null) {
                    mDialogFragments.put(tag, showingFragment);
                }
            } catch (Exception e) {
            }
        }
        // An instance that is already added is left untouched, so its listener and arguments are
        // not replaced.
        if (showingFragment != null && !showingFragment.isAdded()) {
            showingFragment.setStateCallback(listener);
            showingFragment.setArguments(bundle);
            showingFragment.show(mFragmentManager, tag);
        }
    }
}
