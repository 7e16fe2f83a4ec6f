package com.beltador.oversea;

/**
 * What one share carries to the platform sharers; type selects the platform and the content kind
 * (see Constants.ShareType), shareID is handed back in the share answer.
 */
public class ShareParams {

    /**
     * Unset ints are 0 and unset strings null; nothing here checks that type names a known share
     * kind.
     */
    private int type;
    private int shareID;
    private String title;
    private String text;
    private String description;
    private String webUrl;
    private String picturePath;
    private String thumbImageUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShareID() {
        return shareID;
    }

    public void setShareID(int shareID) {
        this.shareID = shareID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }
}
