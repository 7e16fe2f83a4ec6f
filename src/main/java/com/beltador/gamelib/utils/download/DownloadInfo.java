package com.beltador.gamelib.utils.download;

/**
 * One row of the download table: the caller's id (cpId) mapped to FileDownloader's task id, with
 * the url and the destination path relative to the download root.
 */
public class DownloadInfo {
    /**
     * The caller's own id; downloadId is the separate id FileDownloader gives the task.
     */
    public String cpId;
    public String url;
    public String dest;
    public long downloadId;
}
