/*
 * Hosts a WebViewLayout in a fragment and keeps its launch parameters across recreation through
 * the saved-state bundle.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WebFragment extends Fragment {

    private static final String STATE_LAUNCH_PARAMETERS = "launch_parameters";

    private String launchParameters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A value set directly wins over the saved one; if there is neither, the layout gets null.
        if (launchParameters == null && savedInstanceState != null) {
            launchParameters = savedInstanceState.getString(STATE_LAUNCH_PARAMETERS);
        }
        return new WebViewLayout(getActivity(), this, launchParameters);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreateView reads back, even when the value is null.
        outState.putString(STATE_LAUNCH_PARAMETERS, launchParameters);
    }

    /**
     * Must be called before onCreateView; a recreated fragment gets them back from its saved
     * state.
     */
    public void setLaunchParameters(String launchParameters) {
        this.launchParameters = launchParameters;
    }
}
