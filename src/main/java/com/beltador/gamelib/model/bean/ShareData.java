/*
 * Mutable carrier for the parameters of one share action: two ints, a set of strings, one string
 * array and one boolean. Every getter returns its field and every setter overwrites it without
 * checks. Nulls and empty strings therefore reach whoever reads the object unchanged, unset ints
 * read 0 and the flag reads false.
 */
package com.beltador.gamelib.model.bean;

public class ShareData {

    private int type;
    private int shareId;
    private String title;
    private String text;
    private String superSection;
    private String superTopic;
    private String webUrl;
    private String description;
    private String picturePath;
    private String[] imageList;
    private String thumbImageUrl;
    /**
     * The field keeps the is prefix, but its accessors are isWebShare and setWebShare, so
     * bean-style tools see a property named webShare.
     */
    private boolean isWebShare;
    private String handleId;

    public String getDescription() {
        return description;
    }

    public String getHandleId() {
        return handleId;
    }

    /**
     * Returns the stored array itself, so edits made through it change this object.
     */
    public String[] getImageList() {
        return imageList;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getShareId() {
        return shareId;
    }

    public String getSuperSection() {
        return superSection;
    }

    public String getSuperTopic() {
        return superTopic;
    }

    public String getText() {
        return text;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isWebShare() {
        return isWebShare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public void setSuperSection(String superSection) {
        this.superSection = superSection;
    }

    public void setSuperTopic(String superTopic) {
        this.superTopic = superTopic;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebShare(boolean webShare) {
        isWebShare = webShare;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
