/*
 * String-to-string encryption contract; the implementations in this package return null when they
 * fail.
 */
package com.beltador.gamelib.utils.tlog.secure;

public interface EnDecrypt {

    String decrypt(String raw, String key);

    String encrypt(String raw, String key);

}
