/*
 * Base class for agreement handlers that work on a dialog's views. The constructor stores the
 * dialog, its context and the global UI config. Subclasses look up views by resource name or by
 * id. They report the agreement state through checkedChange to whichever listener was set last.
 */
package com.beltador.login.agreement;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.beltador.login.GlobalLoginSDK;
import com.beltador.login.ResourceHelper;
import com.beltador.login.config.UiConfig;

/**
 * <p>描述：同意协议点击监听处理</p>
 */

public abstract class AbsAgreementProcessor implements IAgreementProcessor {
    protected OnCheckedChangeListener mOnCheckedChangeListener;
    protected UiConfig                mUIConfig;
    protected Dialog                  mDialog;
    protected Context                 mContext;

    protected AbsAgreementProcessor(Dialog dialog) {
        // The config is read once, at construction, so later changes to the global config are not
        // seen by this instance.
        mUIConfig = GlobalLoginSDK.getUiConfig();
        mDialog = dialog;
        mContext = dialog.getContext();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    protected void checkedChange(boolean isCheck) {
        // With no listener set, state changes are dropped silently.
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChange(isCheck);
        }
    }

    protected <T extends View> T findViewById(String name) {
        // Converts the name to an id with ResourceHelper against the dialog's own context, then
        // casts the view to the type the caller assigns it to.
        return mDialog.findViewById(ResourceHelper.getId(mDialog.getContext(), name));
    }

    protected <T extends View> T findViewById(int id) {
        return mDialog.findViewById(id);
    }

    protected Resources getResource() {
        return mDialog.getContext().getResources();
    }
}
