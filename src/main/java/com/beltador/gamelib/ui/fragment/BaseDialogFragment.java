/*
 * Extends the support DialogFragment so a fragment can be shown and dismissed even after the
 * host's state has been saved. It reports show and dismiss events to an optional StateCallback.
 * DialogFragmentCenter sets the callback before calling show(), and the callback fires again from
 * onDismiss.
 */
package com.beltador.gamelib.ui.fragment;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

    public interface StateCallback {

        void onDismiss(BaseDialogFragment fragment);

        void onShow(BaseDialogFragment fragment);
    }

    private StateCallback mStateCallback;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs after the framework has finished its own dismissal work.
        super.onDismiss(dialog);
        if (mStateCallback != null) {
            mStateCallback.onDismiss(this);
        }
    }

    /**
     * Does nothing when the fragment is detached or its activity is finishing; otherwise it
     * dismisses without requiring the state to be unsaved.
     */
    public void safeDismiss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissAllowingStateLoss();
        }
    }

    public void setStateCallback(StateCallback listener) {
        this.mStateCallback = listener;
    }

    /**
     * Replaces DialogFragment.show() so the transaction can be committed with
     * commitAllowingStateLoss, which avoids the exception a plain commit throws after
     * onSaveInstanceState.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // 同步DialogFragment内部状态，与原生show()保持一致
        try {
            // Because super.show() is skipped, the private flags mDismissed=false and
            // mShownByMe=true are set by reflection. If a field is not found, the error is printed
            // and showing continues.
            Field mDismiss = DialogFragment.class.getDeclaredField("mDismissed");
            mDismiss.setAccessible(true);
            mDismiss.set(this, false);
            Field mShown = DialogFragment.class.getDeclaredField("mShownByMe");
            mShown.setAccessible(true);
            mShown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // The commit is asynchronous, so onShow below runs before the dialog is actually attached.
        ft.commitAllowingStateLoss();
        if (mStateCallback != null) {
            mStateCallback.onShow(this);
        }
    }
}
