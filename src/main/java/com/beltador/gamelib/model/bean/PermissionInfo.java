/*
 * Permission state with three flags: granted, ask and isRequested. Each is a Java boolean but is
 * sent as an int in JSON. The paired adapters turn the int into a boolean when reading and back
 * into an int when writing, under the keys response, ask and isRequested. The setters for granted
 * and ask return this so they can be chained.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.adapter.Bool2IntSerializer;
import com.beltador.gamelib.model.adapter.Int2BoolDeSerializer;

public class PermissionInfo {
    /**
     * The field is named granted, but its JSON key is "response".
     */
    @JSONField(deserializeUsing = Int2BoolDeSerializer.class, name = "response", serializeUsing = Bool2IntSerializer.class)
    private boolean granted;
    @JSONField(deserializeUsing = Int2BoolDeSerializer.class, name = "ask", serializeUsing = Bool2IntSerializer.class)
    private boolean ask;
    @JSONField(deserializeUsing = Int2BoolDeSerializer.class, name = "isRequested", serializeUsing = Bool2IntSerializer.class)
    private boolean isRequested;

    public PermissionInfo() {

    }

    /**
     * Sets only granted and ask, so isRequested stays false.
     */
    public PermissionInfo(boolean granted, boolean ask) {
        this.granted = granted;
        this.ask = ask;
    }

    public boolean isAsk() {
        return ask;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isRequested() {
        return isRequested;
    }

    /**
     * Returns this for chaining. setRequested returns void, so it cannot be placed in such a
     * chain.
     */
    public PermissionInfo setAsk(boolean ask) {
        this.ask = ask;
        return this;
    }

    public PermissionInfo setGranted(boolean granted) {
        this.granted = granted;
        return this;
    }

    public void setRequested(boolean isRequested) {
        this.isRequested = isRequested;
    }
}
