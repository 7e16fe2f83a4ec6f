/*
 * Logs a Throwable through PGLog.w(Throwable) when that method exists, found by reflection once at
 * class load. When it does not exist, only the throwable's message is logged at debug level.
 */
package com.beltador.compat.log;

import com.beltador.eki_library.log.PGLog;

import java.lang.reflect.Method;

public class LogCompat {

    /**
     * Resolved once when the class initialises; null means the fallback path in w is used.
     */
    private static final Method w_Throwable = method("w",Throwable.class);

    private static Method method(String name, Class<?>... parameterTypes) {
        Method method = null;
        try {
            method = PGLog.class.getDeclaredMethod(name,parameterTypes);
        } catch (NoSuchMethodException e) {
            // not available in this PGLog version
        }
        return method;
    }

    private static Object invoke(Method m, Object obj, Object... args){
        Object o = null;
        try {
            // Lets a non-public declared method be called.
            if(!m.isAccessible()){
                m.setAccessible(true);
            }
            // A null target invokes the method as static; any reflection or invocation failure
            // yields null.
            o = m.invoke(obj,args);
        } catch (Exception e) {
            // ignored
        }
        return o;
    }

    public static void w(Throwable throwable){
        if (w_Throwable!= null) {
            invoke(w_Throwable,null,throwable);
        }else {
            PGLog.d(throwable.getMessage());
        }
    }
}
