/*
 * Contract each share target implements: start a share for an activity and report through the
 * listener.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;

import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;

public interface IShareInterface {
    void onShare(Activity activity, ShareParams shareContent, IShareListener listener);
}
