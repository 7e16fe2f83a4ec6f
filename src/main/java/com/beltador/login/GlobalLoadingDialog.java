/*
 * A transparent dialog, which cannot be cancelled, that shows the pc_global_loading layout. Its
 * loading_iv image spins for as long as the dialog is shown.
 */
package com.beltador.login;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class GlobalLoadingDialog extends Dialog {


    private ImageView mLoadingIV;

    public GlobalLoadingDialog(Context context) {
        super(context, R.style.GlobalTransparentDialog);
        setContentView(ResourceHelper.getLayout(context, "pc_global_loading"));
        setCancelable(false);
        mLoadingIV = (ImageView)findViewById(ResourceHelper.getId(context, "loading_iv"));
    }

    @Override
    public void show() {
        // Each show() builds a fresh rotation around the image's centre, one full turn every 1.5 s
        // at constant speed. It repeats until dismiss() clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mLoadingIV.startAnimation(rotateAnimation);
        super.show();
    }

    @Override
    public void dismiss() {
        // The animation is cleared before dismissing, so the spin stops when the dialog is hidden.
        // The null check covers a layout without loading_iv.
        if(mLoadingIV!=null){
            mLoadingIV.clearAnimation();
        }
        super.dismiss();
    }
}
