package com.beltador.gamelib.ui.webview.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts a WebViewLayout directly in a fragment rather than in a dialog.
 */
public class WebFragment extends Fragment {

    private String launchParameters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = new WebViewLayout(getActivity(), this, launchParameters);
        return view;
    }

    /**
     * Must be called before onCreateView; the parameters are not kept in arguments across
     * recreation.
     */
    public void setLaunchParameters(String launchParameters) {
        this.launchParameters = launchParameters;
    }
}
