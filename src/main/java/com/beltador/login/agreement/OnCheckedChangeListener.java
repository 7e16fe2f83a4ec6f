/*
 * Callback that receives the agreement's new overall checked state after each change.
 */
package com.beltador.login.agreement;

/**
 * <p>描述：同意协议点击</p>
 */

public interface OnCheckedChangeListener {
    void onCheckedChange(boolean checked);
}
