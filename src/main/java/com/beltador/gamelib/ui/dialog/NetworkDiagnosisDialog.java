package com.beltador.gamelib.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beltador.gamelib.ui.view.NetworkDiagnosisView;

/**
 * Full-screen dialog hosting NetworkDiagnosisView. The view's back button cancels the dialog; its
 * title bar (or the arrow in it) folds the dialog down to just that bar at the bottom of the screen,
 * so the game shows while the diagnosis runs, and unfolds it again.
 */
public class NetworkDiagnosisDialog extends FillScreenDialog {

    private final NetworkDiagnosisView diagnosisView;
    private boolean folded;

    public NetworkDiagnosisDialog(Activity activity) {
        super(activity);
        // The view is built in the constructor from the activity, so it exists before onCreate
        // sets it as content.
        diagnosisView = new NetworkDiagnosisView(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(diagnosisView);
        // Each of these views may be absent; when one is, its control gets no listener and the
        // dialog still works.
        if (diagnosisView.back != null) {
            diagnosisView.back.setOnClickListener(v -> cancel());
        }
        // The title bar and the arrow share one toggle, so both always act on the same folded
        // state.
        View.OnClickListener fold = v -> setFolded(!folded);
        if (diagnosisView.titleCons != null) {
            diagnosisView.titleCons.setOnClickListener(fold);
        }
        if (diagnosisView.downIV != null) {
            diagnosisView.downIV.setOnClickListener(fold);
        }
    }

    private void setFolded(boolean folded) {
        Window window = getWindow();
        // Before the dialog has a window nothing changes, not even the flag, so the next tap tries
        // again from the same state.
        if (window == null) return;
        this.folded = folded;
        if (folded) {
            // The bar reads height 0 before layout; the window then wraps its content instead of
            // collapsing to 0 px.
            int height = diagnosisView.titleCons != null ? diagnosisView.titleCons.getHeight() : 0;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // Touches outside the folded bar go to the game.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Unfolded, the window fills the screen again from the top, and modal touch handling
            // returns.
            window.setGravity(Gravity.TOP);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        if (diagnosisView.downIV != null) {
            // Turned 180 degrees while folded, and back to 0 when unfolded.
            diagnosisView.downIV.setRotation(folded ? 180 : 0);
        }
    }
}
