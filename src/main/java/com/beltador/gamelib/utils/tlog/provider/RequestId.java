/*
 * Gives a new UuidProvider.newCompatId() value on every get(), so each report gets its own request
 * id.
 */
package com.beltador.gamelib.utils.tlog.provider;

import com.beltador.gamelib.utils.tlog.FieldProvider;

public class RequestId extends FieldProvider.Provider<String> {

    @Override
    public String get() {
        return UuidProvider.newCompatId();
    }
}
