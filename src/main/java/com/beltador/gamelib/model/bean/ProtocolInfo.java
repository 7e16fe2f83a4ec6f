package com.beltador.gamelib.model.bean;

/**
 * One agreement shown on the login screen: its title and the page it links to.
 */
public class ProtocolInfo {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
