/*
 * Shows a transparent, top-aligned tip with an account text and an icon chosen from an
 * account-type code, and closes itself two seconds after it is shown. Callers build it, call
 * setAccount and then show, as LoginHelper does.
 */
package com.beltador.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class GlobalWelcomeDialog extends Dialog {
    private TextView mAccountTV;
    private ImageView mAccountType;

    public GlobalWelcomeDialog(Context context) {
        super(context, R.style.GlobalTransparentDialog);

        setContentView(ResourceHelper.getLayout(context, "pc_global_tip"));
        setCancelable(true);

        Window window = getWindow();
        window.setGravity(Gravity.TOP);

        mAccountTV = (TextView) findViewById(ResourceHelper.getId(context, "login_account_tv"));
        mAccountType = (ImageView) findViewById(ResourceHelper.getId(context, "account_type_iv"));

        ConstraintLayout view = findViewById(ResourceHelper.getId(context, "base_ver_cons"));
        // Resized only when the layout contains this container.
        if (view != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Height scales with the shorter screen side, so it is the same in either orientation.
            // On a 1080 by 2340 screen, 1080 times the factor gives 161.28, which is truncated to
            // 161 pixels.
            int height = Math.min(dm.heightPixels,dm.widthPixels);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) (height*0.14933333333333335);
            view.setLayoutParams(params);
        }
    }

    /**
     * Codes other than 2, 5, 6, 7 and 11 leave the icon as the layout provides it. Returns this so
     * that show can be chained.
     */
    public GlobalWelcomeDialog setAccount(String account, int type) {
        switch (type) {
            case 2:
                mAccountType.setImageResource(R.mipmap.pc_login_account_paper);
                break;
            case 5:
                mAccountType.setImageResource(R.mipmap.pc_login_account_fb);
                break;
            case 6:
                mAccountType.setImageResource(R.mipmap.pc_login_account_google);
                break;
            case 7:
                mAccountType.setImageResource(R.mipmap.pc_login_account_tw);
                break;
            case 11:
                mAccountType.setImageResource(R.mipmap.pc_login_account_apple);
                break;
        }
        mAccountTV.setText(account);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Closes the dialog 2000 ms after it is shown, using a Handler bound to the looper of the
        // thread that calls show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

}
