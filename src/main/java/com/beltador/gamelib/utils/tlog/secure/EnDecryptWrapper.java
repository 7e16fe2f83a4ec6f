/*
 * Chains EnDecrypt handlers: each call goes to the wrapped handler first and goes to the handler
 * set with setNext only when the first returns null. That next handler can itself be a wrapper, so
 * a chain of any length falls through until one succeeds.
 */
package com.beltador.gamelib.utils.tlog.secure;

public class EnDecryptWrapper implements EnDecrypt {

    private final EnDecrypt wrapper;
    private       EnDecrypt next;

    public EnDecryptWrapper(EnDecrypt wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public String decrypt(String raw, String key) {
        String result = wrapper.decrypt(raw, key);
        if (result != null) {
            return result;
        }

        // This local shadows the field; it holds next, not the wrapped handler.
        EnDecrypt wrapper = this.next;
        if (wrapper != null) {
            return wrapper.decrypt(raw, key);
        }

        return null;
    }

    @Override
    public String encrypt(String raw, String key) {
        String result = wrapper.encrypt(raw, key);
        if (result != null) {
            return result;
        }

        EnDecrypt wrapper = this.next;
        if (wrapper != null) {
            return wrapper.encrypt(raw, key);
        }

        return null;
    }

    public void setNext(EnDecrypt next) {
        this.next = next;
    }

}
