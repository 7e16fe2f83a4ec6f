/*
 * Carries the uploaded file's url and expiry together with the retrofit Response.
 * RetryUploadCallback reads that response to choose between success, retry and error.
 */
package com.beltador.oss.ret;

import retrofit2.Response;

public class UploadResult {

    private String url;
    private String expires;
    private Response response;

    public String getUrl() {
        return url;
    }

    public UploadResult setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getExpires() {
        return expires;
    }

    public UploadResult setExpires(String expires) {
        this.expires = expires;
        return this;
    }

    public Response getResponse() {
        return response;
    }

    public UploadResult setResponse(Response response) {
        this.response = response;
        return this;
    }

}
