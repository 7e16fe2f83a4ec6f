/*
 * Shows a WebViewLayout inside a dialog built by an injected DialogFactory, and passes the layout
 * its launch parameters.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltador.gamelib.ui.dialog.DialogFactory;

public class WebDialogFragment extends DialogFragment {

    /**
     * Both setters must be called before the fragment is shown. Neither value is written to saved
     * state, so a recreated fragment starts with both null.
     */
    private String mLaunchParameters;

    private DialogFactory dialogFactory;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialogFactory.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // DialogFragment places the returned view inside the dialog made by onCreateDialog.
        return new WebViewLayout(getActivity(), this, mLaunchParameters);
    }

    public void setDialogFactory(DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    public void setParameters(String launchParameters) {
        this.mLaunchParameters = launchParameters;
    }

}
