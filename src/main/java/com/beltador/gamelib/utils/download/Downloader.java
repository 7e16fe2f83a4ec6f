/*
 * Entry points the game calls with a callback name and a JSON string to download, query, pause and
 * delete files. Each static method parses and checks its parameters, and sends code -4 to the
 * callback for bad input. Otherwise it gets the shared `Downloader` from `create`, and starts the
 * abstract operation only inside the Runnable given to `check`. Every operation is subscribed and
 * observed on RxJava's single scheduler. Its result, or an error built from the thrown
 * `Throwable`, is sent back through `PCSDK.sendCB2Unity`. Batch operations always reply with a
 * `list` key, which is empty on failure.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public abstract class Downloader {

    /**
     * One download request, parsed from JSON by fastjson through the no-argument constructor and
     * the setters. `mobileNetwork` defaults to `NETWORK_WIFI`.
     */
    public static class Download {

        /**
         * Allowed values of `mobileNetwork`: 0 and 1. `unsupportedNetworkType` rejects anything
         * else before a download starts.
         */
        public static final int NETWORK_WIFI = 0;

        public static final int NETWORK_MOBILE = 1;

        private String id;

        private String url;

        private String dest;

        @JSONField(name = "mobileNetwork")
        private int mobileNetwork = NETWORK_WIFI;

        public Download() {}
        public Download(String id, String url, String dest) {
            this.id = id;
            this.url = url;
            this.dest = dest;
        }

        public String getDest() {
            return dest;
        }

        public String getId() {
            return id;
        }

        public int getMobileNetwork() {
            return mobileNetwork;
        }

        public String getUrl() {
            return url;
        }

        public Download setDest(String dest) {
            this.dest = dest;
            return this;
        }

        public Download setId(String id) {
            this.id = id;
            return this;
        }

        public Download setMobileNetwork(int mobileNetwork) {
            this.mobileNetwork = mobileNetwork;
            return this;
        }

        public Download setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * True only for `NETWORK_MOBILE`, so the default of 0 gives false.
         */
        public boolean enableMobileNetwork() {
            return mobileNetwork == NETWORK_MOBILE;
        }
    }

    /**
     * Returns the shared `FileDownloaderWrapper` instance.
     */
    public static Downloader create(Context context) {
        return FileDownloaderWrapper.getInstance();
    }

    /**
     * Expects `{"list":[ids]}`. A missing or empty list is answered with -4 "list is null",
     * without a `list` key.
     */
    public static void delete(String url, String json) {
        JsonParams params = JsonParams.of(json);
        String[] ids = JSON.parseObject(params.getString("list"), String[].class);
        if (ids == null || ids.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4, "list is null"));
            return;
        }
        Downloader downloader = Downloader.create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                // Running both the subscription and its callbacks on `Schedulers.single()` puts
                // all these operations on one shared worker thread, one after another.
                downloader.delete(ids)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>() {
                            @Override
                            public void accept(List<? extends DownloadResult> results) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.success().toJson("list", results));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors still carry an empty `list`, so the callback payload has
                                // the same shape as on success.
                                PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    /**
     * Every static entry point starts its operation only from the Runnable passed here, so the
     * implementation decides when that operation runs.
     */
    protected abstract void check(Runnable runnable);

    protected abstract Flowable<? extends List<? extends DownloadResult>> delete(String[] ids);

    /**
     * JSON fields map onto `Download`; `id`, `url` and `dest` must all be non-empty, otherwise -4
     * "params error" is sent. `mobileNetwork` defaults to 0 when absent. Other values are
     * rejected; for example, 2 yields "unsupported mobileNetwork:2". The single result is sent as
     * a `DownloadResult` object, not wrapped in a list.
     */
    public static void downloadFile(String url, String json) {
        Download download = JSON.parseObject(json, Download.class);
        if (download == null || TextUtils.isEmpty(download.id) || TextUtils.isEmpty(download.url) || TextUtils.isEmpty(download.dest)) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4, "params error"));
            return;
        }
        if (download != null && unsupportedNetworkType(download.getMobileNetwork())) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4,
                    String.format("unsupported %s:%d", "mobileNetwork", download.getMobileNetwork())));
            return;
        }
        Downloader downloader = Downloader.create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.download(download)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<DownloadResult>() {
                            @Override
                            public void accept(DownloadResult result) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, result);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Wrapping the error in a fresh `DownloadResult` keeps the error
                                // reply in the same result type as the success reply.
                                PCSDK.getInstance().sendCB2Unity(url, Results.error(new DownloadResult(), throwable));
                            }
                        });
            }
        });
    }

    protected abstract Flowable<DownloadResult> download(Download download);

    /**
     * Returns true for every value except 0 and 1.
     */
    public static boolean unsupportedNetworkType(int type) {
        return type != Download.NETWORK_WIFI && type != Download.NETWORK_MOBILE;
    }

    /**
     * Reads a top-level `mobileNetwork` that defaults to `NETWORK_MOBILE` when it is missing or
     * not an integer. This differs from `downloadFile`, which defaults to Wi-Fi. For example, "0"
     * means Wi-Fi only and "abc" means 1. The network value is checked before the list, so a bad
     * value with an empty list reports the network error.
     */
    public static void downloadFiles(String url, String json) {
        JsonParams params = JsonParams.of(json);
        int mobileNetwork = Download.NETWORK_MOBILE;
        try {
            mobileNetwork = Integer.parseInt(params.getString("mobileNetwork"));
        } catch (Exception e) {
            // ignore
        }
        if (unsupportedNetworkType(mobileNetwork)) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4,
                    String.format("unsupported %s:%d", "mobileNetwork", mobileNetwork)).toJson("list", Collections.emptyList()));
            return;
        }
        final Download[] downloads = JSON.parseObject(params.getString("list"), Download[].class);
        if (downloads == null || downloads.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4, "list is null"));
            return;
        }
        // The top-level value overrides any `mobileNetwork` set on individual items.
        for (Download d : downloads) {
            d.setMobileNetwork(mobileNetwork);
        }
        final Downloader downloader = Downloader.create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.download(downloads)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>() {
                            @Override
                            public void accept(List<? extends DownloadResult> results) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.success().toJson("list", results));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    protected abstract Flowable<? extends List<? extends DownloadResult>> download(Download[] downloads);

    /**
     * Passes the Application to `FileDownloaderWrapper`, the instance that `create` returns.
     */
    public static void init(Application context) {
        FileDownloaderWrapper.init(context);
    }

    /**
     * Same `{"list":[ids]}` contract and reply shape as `delete`.
     */
    public static void pause(String url, String json) {
        JsonParams params = JsonParams.of(json);
        String[] ids = JSON.parseObject(params.getString("list"), String[].class);
        if (ids == null || ids.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4, "list is null"));
            return;
        }
        Downloader downloader = Downloader.create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.pause(ids)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>() {
                            @Override
                            public void accept(List<? extends DownloadResult> results) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.success().toJson("list", results));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    protected abstract Flowable<? extends List<? extends DownloadResult>> pause(String[] ids);

    /**
     * Reads `id` straight from the parsed JSON; an empty or missing id is answered with -4 "id is
     * null". The result is sent as a single `DownloadResult`.
     */
    public static void queryFile(String url, String json) {
        String id = JSON.parseObject(json).getString("id");
        if (TextUtils.isEmpty(id)) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4, "id is null"));
            return;
        }
        Downloader downloader = Downloader.create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.query(id)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<DownloadResult>() {
                            @Override
                            public void accept(DownloadResult result) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, result);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.error(new DownloadResult(), throwable));
                            }
                        });
            }
        });
    }

    protected abstract Flowable<DownloadResult> query(String id);

    /**
     * Batch form of `queryFile`: ids come from `list`, and results are replied as a `list` inside
     * a success result.
     */
    public static void queryFiles(String url, String json) {
        String[] ids = JSON.parseObject(JsonParams.of(json).getString("list"), String[].class);
        if (ids == null || ids.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(-4, "list is null"));
            return;
        }
        Downloader downloader = Downloader.create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.query(ids)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>() {
                            @Override
                            public void accept(List<? extends DownloadResult> results) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.success().toJson("list", results));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    protected abstract Flowable<? extends List<? extends DownloadResult>> query(String[] ids);

}
