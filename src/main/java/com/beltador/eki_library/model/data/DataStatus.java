/*
 * States a Resource can be in, which CustomLiveData uses to choose observer callbacks.
 */
package com.beltador.eki_library.model.data;

public enum DataStatus {
    SUCCESS,
    ERROR,
    LOADING
}
