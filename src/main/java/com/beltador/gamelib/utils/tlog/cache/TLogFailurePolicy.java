/*
 * Saves failed log uploads as JSON files under the app cache directory and retries them later.
 * cache writes one file per log, named by the current millisecond time, into the type's cacheDir
 * folder. checkFailureLog queues one scan task per type on a single worker thread, so scans run
 * one after another. Each scan sorts a folder newest first, posts up to the smaller of 10 and
 * cacheCount files, and deletes files beyond cacheCount. A posted file is deleted only when the
 * reply counts as a success.
 */
package com.beltador.gamelib.utils.tlog.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.TLogThreadFactory;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import io.reactivex.internal.functions.Functions;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TLogFailurePolicy {
    /**
     * One core thread, at most one thread and an unbounded queue, so tasks run strictly in
     * submission order. With core timeout enabled, the thread exits after 10 idle seconds.
     */
    private static final ThreadPoolExecutor errorExecutor = new ThreadPoolExecutor(
            1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new TLogThreadFactory("QOS_Fail")
    );

    /**
     * Caps the number of uploads per folder in one scan, however large cacheCount is.
     */
    private static final int MAX_POST_COUNT = 10;

    static {
        errorExecutor.allowCoreThreadTimeOut(true);
    }

    public static void cache(TLogType type, CacheLog log) {
        // A null log or an empty body is not written, since there would be nothing to post.
        if (log == null || TextUtils.isEmpty(log.getLog())) {
            return;
        }
        if (type == null) {
            // A null type falls back to COMMON, which writes into the "tlog" folder.
            type = TLogGroup.COMMON;
        }
        FileWriter fileWriter = null;
        try {
            File dir = new File(TLogUtil.getContext().getCacheDir(), type.cacheDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File newFile = new File(dir, String.valueOf(System.currentTimeMillis()));
            fileWriter = new FileWriter(newFile);
            fileWriter.write(JSON.toJSONString(log));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fileWriter);
        }
    }

    public static void checkFailureLog() {
        // The importance folder is queued first. Then comes each interface constant that values()
        // finds. QosLogin, Ping and PackageUpdate share the failure_log folder, so that folder is
        // queued three times.
        checkFailureLog(TLogGroup.HighImportance);
        TLogType[] tlogTypes = TLogType.values();
        for (TLogType type : tlogTypes) {
            checkFailureLog(type);
        }
    }

    public static void checkFailureLog(TLogType type) {
        errorExecutor.execute(new CheckFailureLogTask(type));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void delete(File file) {
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void delete(File[] files) {
        for (File file : files) {
            delete(file);
        }
    }

    private static void post(File file) {
        String tlogUrl = PCSDK.getInstance().getTlogUrl();
        // With no upload URL configured, nothing is sent and the file stays for a later scan.
        if (TextUtils.isEmpty(tlogUrl)) return;

        CacheLog log = readLog(file);
        // A file that can't be read or parsed is kept, not deleted.
        if (log == null) return;

        String body = log.getLog();
        Map<String, String> headers = log.getHeaders() == null ? Collections.emptyMap() : log.getHeaders();
        // Errors go to an empty consumer, so a failed request leaves the file in place for the
        // next scan.
        RetrofitClient.create(TlogApi.class).post(headers, tlogUrl, body)
                .subscribe(
                        result -> {
                            if (Results.isSuccess(result)) delete(file);
                        }, Functions.emptyConsumer()
                );
    }

    /**
     * cache writes compact single-line JSON, so joining the lines without separators loses
     * nothing. Any read or parse error returns null.
     */
    private static CacheLog readLog(File file) {
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return JSON.parseObject(builder.toString(), new TypeReference<CacheLog>() {
            });
        } catch (Exception e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // The arguments are compared in reverse, which sorts by last-modified time in
            // descending order, newest first.
            return Long.compare(o2.lastModified(), o1.lastModified());
        }
    }

    /**
     * 处理缓存的日志
     */
    private static class CheckFailureLogTask implements Runnable {
        private final TLogType type;

        CheckFailureLogTask(TLogType type) {
            this.type = type;
        }

        @Override
        public void run() {
            // A disabled type returns before the delete loop, so its files are neither posted nor
            // trimmed.
            if (type == null || !type.isCacheEnabled()) return;
            File dir = new File(TLogUtil.getContext().getCacheDir(), this.type.cacheDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) return;

            Arrays.sort(files, new FileComparator());
            int maxCache = this.type.cacheCount();
            // Example: with 25 files and cacheCount 100, indices 0 to 9 (the newest ten) are
            // posted. With 3 files, the loop stops at 3.
            for (int i = 0; i < files.length && i < Math.min(MAX_POST_COUNT, maxCache); i++) {
                post(files[i]);
            }
            // Example: with cacheCount 5 and 8 files, the newest 5 are posted and indices 5 to 7
            // are deleted. Indices already posted are always below cacheCount, so they are never
            // deleted here.
            for (int i = maxCache; i < files.length; i++) {
                delete(files[i]);
            }
        }
    }
}
