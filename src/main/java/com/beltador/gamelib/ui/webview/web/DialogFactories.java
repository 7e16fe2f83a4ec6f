/*
 * Builds dialog factories that turn OpenWebParams into a WebViewDialog whose window is styled from
 * those params. A factory keeps its params, and each create call makes a new dialog and passes
 * that dialog's window through settingWebWindows. settingWebWindows is public, so other windows
 * can be given the same styling.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.DialogFactory;
import com.beltador.gamelib.ui.webview.OpenWebParams;

public class DialogFactories {

    public static DialogFactory createWebViewDialogFactory(
            OpenWebParams openWebParams) {
        return new WebViewDialogFactory(openWebParams);
    }

    private static class WebViewDialogFactory implements DialogFactory {

        private final OpenWebParams openWebParams;

        public WebViewDialogFactory(OpenWebParams openWebParams) {
            this.openWebParams = openWebParams;
        }

        @Override
        public Dialog create(Context context) {
            WebViewDialog dialog = new WebViewDialog(context);
            settingWebWindows(openWebParams, dialog.getWindow());
            return dialog;
        }

    }

    public static void settingWebWindows(OpenWebParams openWebParams,
                                         Window window) {
        // A hidden status bar means fullscreen. When the status bar is shown, no flag is set or
        // cleared here, so the window keeps whatever flags it already had.
        if (! openWebParams.isShowStatusBar()){
            //add Flag if it should be fullscreen
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if(openWebParams.isStayAwake()) {//保持清醒
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // Calling equals on the literal means no null check is needed: a null, empty or any other
        // push style selects the first animation.
        if ("2".equals(openWebParams.getPushStyle())) {
            window.getAttributes().windowAnimations = R.style.WebEnterExitAnimation2;
        } else {
            window.getAttributes().windowAnimations = R.style.WebEnterExitAnimation1;
        }
    }
}
