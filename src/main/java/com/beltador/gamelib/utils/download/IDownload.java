/*
 * Declares one accessor, letting any download report its progress value.
 */
package com.beltador.gamelib.utils.download;

public interface IDownload {
    int getProgress();
}
