/*
 * Converts a Value into a Return, with two default hooks that take a TLogReport and do nothing
 * unless overridden.
 */
package com.beltador.gamelib.function;

import com.beltador.gamelib.utils.tlog.TLogReport;

public interface Converter<Value, Return> {

    public Return apply(Value value);

    default void beforeTLog(TLogReport report) {
    }

    default void afterTLog(TLogReport report) {
    }
}
