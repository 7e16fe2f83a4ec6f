/*
 * Holds the state of one download as it is reported back to the game as JSON. Fastjson renames
 * `message`, `cpId` and `downloadedSize` to `status_msg`, `id` and `downloadedsize`, and never
 * writes `localUri` out. `updateProgress` turns `downloadedSize` and `fileSize` into a whole
 * percentage that stays within 0 to 100.
 */
package com.beltador.gamelib.utils.download;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class DownloadResult extends BaseResult {

    /**
     * Kept only on the object for local use: `serialize = false` keeps it out of the JSON sent
     * back.
     */
    @JSONField(serialize = false)
    private Uri localUri;

    private String url;

    /**
     * Percentage from 0 to 100 once `updateProgress` has run; the setter stores any value without
     * checking it.
     */
    private long progress;

    private long fileSize;

    /**
     * Holds one of the `STATUS_*` codes below, written to the JSON as a plain number.
     */
    private int status;

    @JSONField(name = "status_msg")
    private String message = "";

    @JSONField(name = "id")
    private String cpId;

    private String name = "";

    private String path = "";

    @JSONField(name = "downloadedsize")
    private long downloadedSize;

    /**
     * Status codes for `status`. Those who read the JSON must compare against these numbers.
     */
    public static final int STATUS_DEFAULT = 0;

    public static final int STATUS_PAUSED = 1;

    public static final int STATUS_RUNNING = 2;

    public static final int STATUS_COMPLETE = 3;

    public static final int STATUS_FAILED = 4;

    public static final int STATUS_DELETED = 6;

    public static final int STATUS_NOT_FOUND = 7;

    public String getCpId() {
        return cpId;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Derives the percentage from the two sizes. For example, 512 of 2048 bytes gives 25. A
     * `fileSize` of 0 or less gives 0. 3000 of 2000 gives 150, which is clamped to 100. A negative
     * `downloadedSize` gives a negative value, which is clamped to 0. The `(int)` cast truncates,
     * so 2047 of 2048 shows 99, not 100.
     */
    public void updateProgress() {
        long progress = fileSize <= 0 ? 0 : (int) (((double)downloadedSize / (double)fileSize) * 100);
        progress = Math.min(progress, 100);
        progress = Math.max(progress, 0);
        setProgress(progress);
    }
}
