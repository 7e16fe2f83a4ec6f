/*
 * Contract for objects exposing a numeric ret code and a msg string.
 */
package com.beltador.gamelib.model.bean;

public interface Result {
    int getRet();

    void setRet(int ret);

    String getMsg();

    void setMsg(String msg);
}
