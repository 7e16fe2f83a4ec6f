/*
 * Adds a single flag, haslocalguest, to the inherited ret and msg.
 */
package com.beltador.gamelib.model.bean.result;

public class HasGuestResult extends BaseResult {

    private boolean haslocalguest;

    public boolean isHaslocalguest() {
        return haslocalguest;
    }

    public void setHaslocalguest(boolean haslocalguest) {
        this.haslocalguest = haslocalguest;
    }
}
