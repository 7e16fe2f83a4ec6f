/*
 * Logs each OkHttp exchange: the method, url, headers and request body before the call, then the
 * code, message, headers and body of the response. A request body whose media type has a charset
 * is printed whole. Any other body is treated as multipart and read line by line, printing
 * boundaries and part headers. A part's bytes are printed only when its Content-Type names a
 * charset; otherwise they are skipped.
 */
package com.beltador.oss.util;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.formatLog(">>> request: %s %s", request.method(), request.url());
        LogUtil.log(request.headers().toString());
        parseRequestBody(request);

        Response response = chain.proceed(request);
        LogUtil.formatLog("<<< response: code:%d(%s)", response.code(), response.message());
        LogUtil.log(response.headers().toString());
        LogUtil.log(BodyUtil.read(response));
        LogUtil.log("------------------------");
        return response;
    }

    public static void parseRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return;
        }
        MediaType mediaType = requestBody.contentType();
        if (mediaType == null) {
            return;
        }
        Buffer buffer = new Buffer();
        // The body is written in full into a local buffer, separate from the write that sends the
        // request, and is then parsed from that buffer.
        requestBody.writeTo(buffer);
        //其他, 如json, xml
        if (mediaType.charset() != null) {
            // Reading the buffer with the declared charset suits text bodies such as JSON or XML.
            // The method returns here, so multipart parsing is never attempted for them.
            LogUtil.log(buffer.readString(mediaType.charset()));
            return;
        }

        //multipart/form-data
        String boundary = mediaType.parameter("boundary");
        MediaType contentType = null;
        // -1 means no Content-Length is pending for the current part.
        int contentLen = -1;
        while (!buffer.exhausted()) {
            String line = buffer.readUtf8Line();
            //parsing boundary
            if (boundary != null && line.startsWith(boundary)) {
                LogUtil.log(line);
                continue;
            }
            //parsing "Content-Type: image/jpeg"
            Matcher contentTypeMatcher = Pattern.compile("\\s*Content-Type: (.*)").matcher(line);
            if (contentTypeMatcher.find()) {
                contentType = MediaType.parse(contentTypeMatcher.group(1));
                LogUtil.log(line);
                continue;
            }
            //parsing "Content-Length: 85"
            Matcher lenMather = Pattern.compile("\\s*Content-Length: (\\d*)").matcher(line);
            if (lenMather.find()) {
                // \d* also matches an empty string, which parseInt rejects with a
                // NumberFormatException that escapes intercept.
                contentLen = Integer.parseInt(lenMather.group(1));
                LogUtil.log(line);
                continue;
            }

            // An empty line ends a part's headers. If a Content-Length was seen, that many bytes
            // follow and are consumed here: printed when the part's charset is known, skipped
            // otherwise. For example, after "Content-Length: 85" and a blank line, 85 bytes are
            // taken. The length is then reset, so the next part must declare its own. Empty lines
            // with no pending length are left out of the log.
            if (line.equals("")) {
                if (contentLen < 0) {
                    continue;
                }
                LogUtil.log(line);
                //parsing empty line
                if (contentType != null && contentType.charset() != null) {
                    //如果有contentType，并且指明了编码
                    LogUtil.log(buffer.readString(contentLen, contentType.charset()));
                } else {
                    buffer.skip(contentLen);
                    LogUtil.formatLog("...skip %d bytes", contentLen);
                }
                contentLen = -1;
                continue;
            }
            LogUtil.log(line);
        }
    }

}
