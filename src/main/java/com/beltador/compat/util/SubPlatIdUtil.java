/*
 * Parses the SDK's sub-platform id string as an int. It returns 0 when the value is missing, null
 * or not numeric, because the parse exception is caught.
 */
package com.beltador.compat.util;

import com.beltador.gamelib.PCSDK;

public class SubPlatIdUtil {

    public static int getSubPlatIdInt() {
        int intSubPlatId = 0;
        try {
            String subPlatId = PCSDK.getInstance().getSubPlatId();
            intSubPlatId = Integer.parseInt(subPlatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intSubPlatId;
    }
}
