package com.beltador.gamelib.utils.logger;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Appends each PGLog message, one a line, to Logs/paperLog.txt in the app's external files dir
 * (the file FileUtil.LOG_PATH names). The file starts over once it reaches 5 MB. Messages that come
 * before PGLog knows the application, or when the dir can't be had, are dropped.
 */
public class FileLogListener implements PGLog.LogListener {

    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    private File file;
    private OutputStream out;

    @Override
    public synchronized void handleLog(String msg) {
        try {
            // file is never null here, because out is only set by open() after file is set.
            if (out != null && file.length() >= MAX_FILE_SIZE) {
                out.close();
                out = null;
            }
            // A failed open drops this message only; the next message tries again.
            if (out == null && !open()) {
                return;
            }
            out.write((msg + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // The file is opened again for the next message.
            closeQuietly();
        }
    }

    private boolean open() throws IOException {
        // The file is resolved once, but the dir lookup is retried on every message until PGLog
        // has the application.
        if (file == null) {
            Application application = PGLog.getApplication();
            File dir = application == null ? null : application.getExternalFilesDir("Logs");
            if (dir == null) {
                return false;
            }
            file = new File(dir, "paperLog.txt");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Appends below 5 MB; otherwise the file is truncated and starts over.
        out = new FileOutputStream(file, file.length() < MAX_FILE_SIZE);
        return true;
    }

    private void closeQuietly() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignore) {
        } finally {
            // Reset even when close throws, so the next message reopens the file.
            out = null;
        }
    }
}
