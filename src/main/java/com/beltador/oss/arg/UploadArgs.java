/*
 * Adds upload fields to the common arguments: category, channel id, extension, file name and file
 * path, each sent under its JSON key. setNid and setToken are overridden to return UploadArgs, so
 * a chain such as setNid(...).setChannelId(...) stays typed to this class. Cloning reuses the
 * parent's JSON round trip.
 */
package com.beltador.oss.arg;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadArgs extends Args implements Cloneable {

    /**
     * Preset values for setChannelId.
     */
    public static final String CHANNEL_REPORT = "1";
    public static final String CHANNEL_LOG = "2";
    /**
     * Preset values for setCategory.
     */
    public static final String CATEGORY_DEFAULT = "default";
    public static final String CATEGORY_LOG = "log";

    @JSONField(name = "category")
    private String category;
    @JSONField(name = "channelid")
    private String channelId;
    @JSONField(name = "ext")
    private String fileExtension;
    @JSONField(name = "filename")
    private String fileName;
    @JSONField(name = "filepath")
    private String filePath;

    /**
     * The covariant return type keeps the setter chain on UploadArgs instead of dropping back to
     * Args.
     */
    @Override
    public UploadArgs setNid(String nid) {
        super.setNid(nid);
        return this;
    }

    @Override
    public UploadArgs setToken(String token) {
        super.setToken(token);
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public UploadArgs setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public UploadArgs setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public UploadArgs setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public UploadArgs setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public UploadArgs setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public UploadArgs clone() {
        // The cast holds because the parent parses the JSON into this.getClass(), which here is
        // UploadArgs or a subclass of it.
        return (UploadArgs) super.clone();
    }

}
