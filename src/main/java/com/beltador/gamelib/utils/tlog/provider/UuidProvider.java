/*
 * Supplies random UUID strings: get() and newId() return a fresh 36-character hyphenated form on
 * each call, and newCompatId() strips the hyphens to leave 32 hex characters.
 */
package com.beltador.gamelib.utils.tlog.provider;

import com.beltador.gamelib.utils.tlog.FieldProvider;

import java.util.UUID;

public class UuidProvider extends FieldProvider.Provider<String> {
    public static String newCompatId() {
        return newId().replace("-", "");
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String get() {
        return newId();
    }
}
