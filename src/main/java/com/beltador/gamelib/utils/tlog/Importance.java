/*
 * Report importance levels; the active events in this package use HIGH.
 */
package com.beltador.gamelib.utils.tlog;

public enum Importance {
    NORMAL,
    /**
     * 重要日志
     */
    HIGH
}
