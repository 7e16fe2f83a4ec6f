/*
 * One network check entry extending NetworkMonitor, tracking its own OpState, which starts at
 * WAITING until updated.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.NetworkMonitor;

public class NetSub extends NetworkMonitor {
    public enum OpState{
        WAITING,SUCCESS,CHECKING, FAILED
    }
    public OpState opStatus = OpState.WAITING;
    public int subtype;
    public int monitorType;
    public String errorMsg;
}
