/*
 * Holders built with Lazy.lazy around ID generators. ActiveEvent reads firstActiveEventRequestId
 * for its first active report and for the device add-on report.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.gamelib.function.Lazy;
import com.beltador.gamelib.utils.tlog.provider.UuidProvider;

public class TLogLazy {
    public static final Lazy<String> firstActiveEventRequestId = Lazy.lazy(UuidProvider::newId);
    public static final Lazy<Long> eventId = Lazy.lazy(TLogUtil::createEventId);
}
