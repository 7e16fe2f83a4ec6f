/*
 * Streams a file as an OkHttp request body. It reads at most one megabyte per step into the sink's
 * buffer, flushes after each step and reports progress to the listener. contentLength returns the
 * size measured in the constructor, not the size at write time.
 */
package com.beltador.oss.io;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class BigFileRequestBody extends RequestBody {

    public static final int SEGMENT_SIZE = 1024 * 1024;

    protected File file;
    private final long length;
    protected MediaType contentType;
    protected OnProgressListener listener;

    public BigFileRequestBody(File file, MediaType contentType, OnProgressListener listener) {
        this.file = file;
        this.length = file.length();
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;

        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            // Counts the bytes since the last progress report. A report is sent each time this
            // reaches SEGMENT_SIZE. For example, if every read returns a full megabyte of a 2.5 MB
            // file, reports come at 1 MB, 2 MB and then 2.5 MB after the loop.
            long tiny = 0;
            while ((read = source.read(sink.getBuffer(), SEGMENT_SIZE)) > 0) {
                total += read;
                tiny += read;
                sink.flush();
                if (tiny >= SEGMENT_SIZE) {
                    tiny = 0L;
                    listener.progress(total, contentLength());
                }
            }
            // This final report covers the tail below one segment, and also an empty file, where
            // total stays 0.
            listener.progress(total, contentLength());
        } finally {
            if (source != null) {
                Util.closeQuietly(source);
            }
        }
    }

    public interface OnProgressListener {
        void progress(long bytesWritten, long contentLength);
    }
}
