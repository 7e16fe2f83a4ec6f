/*
 * Wraps a caller's route interceptor in an adapter and registers it with the library router, but
 * only when the SDK version check passes.
 */
package com.beltador.compat.router;

import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.utils.RouterHelper;

public class RouterCompat {
    public RouterCompat() {
    }

    public static void addInterceptor(RouterInterceptor interceptor) {
        if (SdkVersion.ge("1.7.9")) {
            RouterHelper.addInterceptor(new RouterInterceptorAdapter(interceptor));
        }

    }
}
