/*
 * Wraps a single NetParent group of network checks.
 */
package com.beltador.gamelib.model.bean.result;

public class NetCheck {
    public NetParent parentclass;

}
