package com.beltador.login.config;

/**
 * One agreement of the login UI config (protocolMap): its title and the page it links to.
 */
public class ProtocolInfo {
    /**
     * Both are null until their setters run, and no default title or link is given.
     */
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
