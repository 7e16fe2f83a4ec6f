/*
 * Turns ViewPager-style user-visibility hints and lifecycle pause/resume into two hooks, onVisible
 * and onInvisible, for subclasses that defer loading until a page is shown. mVisible records the
 * last hint, and mHasCreated keeps onInvisible from running for hints that arrive before onCreate.
 */
package com.beltador.gamelib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class LazyLoadFragment extends Fragment {
    /**
     * Set in onCreate; it stays false while setUserVisibleHint is called on a fragment that has
     * not been created yet.
     */
    private boolean mHasCreated = false;
    private boolean mVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHasCreated = true;
        super.onCreate(savedInstanceState);
    }

    public void onInvisible() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing a page the user sees counts as hiding it.
        if (mVisible) onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible page that resumes gets onVisible only once its view exists.
        if (mVisible && getView() != null) {
            onVisible();
        }
    }

    public void onVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mVisible = true;
            // A hint that arrives before onCreateView is deferred to onResume, which checks
            // mVisible.
            if (getView() != null) {
                onVisible();
            }
        } else {
            mVisible = false;
            if (mHasCreated) onInvisible();
        }
    }
}
