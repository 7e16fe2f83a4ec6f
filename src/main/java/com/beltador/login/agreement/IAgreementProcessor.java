/*
 * Contract for agreement handlers: listener registration, state setting, and UI setup through
 * process.
 */
package com.beltador.login.agreement;

/**
 * <p>描述：同意协议点击监听处理</p>
 */

public interface IAgreementProcessor {
    void setOnCheckedChangeListener(OnCheckedChangeListener listener);

    void process();

    void setChecked(boolean isChecked);
}
