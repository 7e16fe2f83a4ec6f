/*
 * Wraps the FileDownloader library behind the Downloader operations, so that download, pause,
 * delete and query each return a Flowable that does its work when subscribed and emits one result
 * or list. Every destination is the root storage directory plus the caller's dest, checked to stay
 * inside that root. Each cpId is stored in DownloadDao with its url, dest and library task id, so
 * later calls can find the task again. Library callbacks arrive on the library's thread, so
 * completions are posted to a main-looper Handler whose TaskListenerCallback tracks unfinished
 * tasks and shows a notification once all are done. Failed tasks go to FailedTasksManager, which
 * every start, pause and delete first clears of the given ids.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDownloaderWrapper extends Downloader {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile FileDownloaderWrapper instance = null;

    /**
     * Lazily builds the single instance from the SDK's application; the second null check inside
     * the lock stops two threads that both saw null from each building one, and each build would
     * register its own network receiver.
     */
    public static FileDownloaderWrapper getInstance() {
        if (instance == null) {
            synchronized (FileDownloaderWrapper.class) {
                if (instance == null) {
                    instance = new FileDownloaderWrapper(PCSDK.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Private, so it is reached only through getInstance; it builds the state every operation
     * shares and registers a receiver on the given context as a side effect.
     */
    private FileDownloaderWrapper(Context context) {
        this.downloadDao = AppDatabase.getInstance(context).downloadDao();
        // Uses the main looper, so TaskListenerCallback's map is only touched from one thread and
        // needs no locking.
        this.handler = new Handler(Looper.getMainLooper(),
                new TaskListenerCallback(context));
        File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files directory becomes the root. Each dest is appended to this root, e.g. root
        // /x/files with dest /game/a.zip gives /x/files/game/a.zip.
        this.defaultRootFile = externalFilesDir != null ? externalFilesDir : context.getFilesDir();

        // One listener is shared by every task, single or batch; only completed and error do work
        // here, and the other callbacks come from the empty base class.
        this.fileDownloadListener = new FileDownloadLargeFileListenerEmptyImpl() {
            @Override
            protected void completed(final BaseDownloadTask task) {
                // Sends END to the main-thread handler with the task id, so completion
                // bookkeeping runs on one thread.
                Message.obtain(handler, TaskListenerCallback.END, task.getId(), 0).sendToTarget();
            }

            @Override
            protected void error(final BaseDownloadTask task, final Throwable e) {
                PGLog.d(Thread.currentThread().getName() +
                        "  download error: " + task.getUrl() + "  " + e.getMessage());
                // The tag is the Download set when the task was built, and it is needed to route
                // the failure, so any other tag is only logged.
                if (task.getTag() instanceof Download) {
                    Download download = (Download) task.getTag();
                    PGLog.d("download error: " + download.getId() + "  " + download.getUrl());
                    // Tasks started as wifi-only (mobile network flag 0) are handed over apart
                    // from those allowed on any network.
                    if (task.isWifiRequired()) {
                        FailedTasksManager.receiveFailedTaskOfRequiredWifi(download);
                    } else {
                        FailedTasksManager.receiveFailedTaskOfNoLimit(download);
                    }
                } else {
                    PGLog.e("the tag of downloading task is error.");
                }
            }
        };

        // Listens for wifi state and connectivity changes on the context it is registered with.
        DownloadNetworkReceiver downloadNetworkReceiver = new DownloadNetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(downloadNetworkReceiver, intentFilter);
    }

    /**
     * Configures the library once, from Application.onCreate, with 15-second connect and read
     * timeouts and the foreground-service notification the library shows while it downloads.
     */
    public static void init(Application application) {
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                .foregroundServiceConfig(new ForegroundServiceConfig.Builder()
                        .needRecreateChannelId(true)
                        .notificationChannelId("pcsdk_download_service_channel")
                        .notificationChannelName("download service")
                        .notificationId(DownloadNotificationUtils.getNotificationId())
                        .notification(DownloadNotificationUtils
                                .buildForegroundNotification(application))
                        .build())
                .commit();
    }

    /**
     * Maps each caller cpId to its url, dest and library task id; it is the only record that links
     * a cpId back to a task.
     */
    private final DownloadDao downloadDao;
    private final Handler handler;
    /**
     * Shared by every task; the constructor's overrides hold its behaviour.
     */
    private final FileDownloadLargeFileListenerEmptyImpl fileDownloadListener;
    /**
     * Root that every dest is appended to; it is set only in the constructor.
     */
    private File defaultRootFile;

    /**
     * Defers realDelete until subscription and emits its list once; any exception, such as a DAO
     * failure, becomes onError instead of escaping.
     */
    @Override
    protected Flowable<? extends List<? extends DownloadResult>> delete(final String[] ids) {
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    List<DownloadResult> result = realDelete(ids);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * For each stored cpId, reads the current sizes, stops the task, drops it from completion
     * tracking, deletes its row and its files, then reports status 6. Ids with no row are reported
     * with status 7 and ret -1. Found ids come first, in DAO order, followed by missing ids in
     * input order.
     */
    private List<DownloadResult> realDelete(String[] ids) {
        FailedTasksManager.removeTasks(ids);

        List<DownloadInfo> downloadInfos = getDownloadInfoListByCpIds(ids);
        List<DownloadResult> downloadResults = new ArrayList<>(ids.length);
        Set<String> cpIdSet = new HashSet<>();
        //查找数据库中的下载信息
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                cpIdSet.add(info.cpId);
                // dest is appended as is, so it is expected to begin with a separator.
                String path = defaultRootFile.getAbsolutePath() + info.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(info.cpId);
                result.setPath(path);
                result.setUrl(info.url);
                // The name is the text after the last '/'; with no '/' lastIndexOf gives -1 and
                // the whole dest becomes the name.
                result.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));
                result.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                // A completed task reads 0 from the library, so the size is taken from the file
                // while it still exists.
                if (result.getFileSize() == 0 && new File(path).exists()) {
                    sizeFromFile(result);
                }
                if (result.getFileSize() != 0) {
                    // Integer percentage, e.g. 250 of 1000 bytes gives 25; the step is skipped
                    // when the total is 0 to avoid dividing by zero.
                    result.setProgress(result.getDownloadedSize() * 100 / result.getFileSize());
                }

                // A task still running is stopped first; otherwise it fails on its removed file and comes back
                // as a failed task to resume.
                FileDownloader.getImpl().pause((int) info.downloadId);
                // REMOVE drops the task from the all-done tracking, since it will never end.
                Message.obtain(handler, TaskListenerCallback.REMOVE, (int) info.downloadId, 0).sendToTarget();

                //删除数据库
                downloadDao.delete(info);

                //删除文件
                if (isInsideRoot(path)) {
                    // Reached only when the canonical path lies under the root; for a dest that
                    // escapes it, the row is still deleted but no file is touched.
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The .temp file holds unfinished data, as the query methods also assume, so
                    // it is removed along with the finished file.
                    File tempFile = new File(path + ".temp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }

                //下载信息
                result.setStatus(6);
                // Paired with status 6, the code this class uses for a deleted task.
                result.setMessage("deleted");
                downloadResults.add(result);
            }
        }
        //查找不到下载信息
        for (String id : ids) {
            // Every id without a stored row gets its own not-found result, so the list covers each
            // requested id.
            if (!cpIdSet.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setCpId(id);
                result.setStatus(7);
                result.setMessage("not found by id: " + id);
                downloadResults.add(result);
            }
        }
        return downloadResults;
    }

    /**
     * Asks the library to bind its download service and hands it the runnable to run once the
     * service is connected.
     */
    @Override
    protected void check(Runnable runnable) {
        FileDownloader.getImpl().bindService(runnable);
    }

    /**
     * True only when the path, after '..' and symlinks are resolved, lies strictly under the root.
     * The separator is appended so that a root of /x/files does not match /x/files2/a, and a dest
     * like /../a resolves outside the root and fails. If canonicalisation throws, the result is
     * false.
     */
    private boolean isInsideRoot(String path) {
        try {
            String root = defaultRootFile.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the absolute path for a dest and rejects one outside the root with
     * IllegalArgumentException, which the calling Flowable turns into onError.
     */
    private String resolvePath(String dest) {
        String path = defaultRootFile.getAbsolutePath() + dest;
        if (!isInsideRoot(path)) {
            throw new IllegalArgumentException("invalid dest: " + dest);
        }
        return path;
    }

    /**
     * Defers realDownloadFile until subscription, so a rejected dest or a DAO failure reaches the
     * subscriber as onError.
     */
    @Override
    public Flowable<DownloadResult> download(final Download download) {
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadResult> emitter) {
                try {
                    DownloadResult result = realDownloadFile(download);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Starts one task and returns at once with status 0 and ret 0; any later progress has to be
     * read through query.
     */
    private DownloadResult realDownloadFile(final Download download) {
        FailedTasksManager.removeTasks(new Download[]{download});

        // Validated before anything is posted or started, so a bad dest leaves no task, no row and
        // no BEGIN.
        String path = resolvePath(download.getDest());

        // The false flag marks the path as a file, not a directory. With sync callbacks the
        // listener runs on the library's thread, which is why completion is posted to the handler.
        // BEGIN marks this task as unfinished, so the all-done notification waits for it. It is
        // posted before start, so it is always handled before the task's END.
        Message.obtain(handler, TaskListenerCallback.BEGIN, FileDownloadUtils.generateId(download.getUrl(), path), 0).sendToTarget();
        // Two automatic retries run before the error callback fires, and progress is reported at
        // most 300 times. The returned id is the one stored in the row and used later by pause,
        // query and delete, and it has to equal the generated id posted with BEGIN, since END
        // carries task.getId().
        int id = FileDownloader.getImpl().create(download.getUrl())
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setSyncCallback(true)
                .setWifiRequired(download.getMobileNetwork() == 0)
                .setListener(fileDownloadListener)
                .setAutoRetryTimes(2)
                .setTag(download)
                .start();

        DownloadInfo info = new DownloadInfo();
        info.cpId = download.getId();
        info.url = download.getUrl();
        info.dest = download.getDest();
        info.downloadId = id;
        // Stored only after start returns, so the row holds the id the library gave the task.
        downloadDao.insertOrReplace(info);

        DownloadResult downloadResult = new DownloadResult();
        downloadResult.setRet(0);
        downloadResult.setCpId(download.getId());
        downloadResult.setPath(path);
        downloadResult.setUrl(download.getUrl());
        downloadResult.setName(download.getDest().substring(download.getDest().lastIndexOf("/") + 1));
        downloadResult.setStatus(0);
        return downloadResult;
    }

    /**
     * Same deferral as the single download, for a batch whose results come back as one list.
     */
    @Override
    public Flowable<? extends List<? extends DownloadResult>> download(final Download[] downloads) {
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    List<DownloadResult> result = realDownloadFiles(downloads);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Builds every task, stores its row and posts its BEGIN, then starts them all together in one
     * queue. The results carry status 0.
     */
    private List<DownloadResult> realDownloadFiles(final Download[] downloads) {
        FailedTasksManager.removeTasks(downloads);

        // Checks every dest first, so one bad dest fails the whole batch before any task, row or
        // BEGIN exists.
        for (Download download : downloads) {
            resolvePath(download.getDest());
        }

        List<DownloadResult> downloadResults = new ArrayList<>(downloads.length);

        // The queue set attaches the shared listener to every task it starts, so the batch tasks
        // need no setListener call.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(fileDownloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();

        for (int i = 0; i < downloads.length; i++) {
            Download download = downloads[i];
            String path = resolvePath(download.getDest());

            // The tasks start only after the loop, so the id stored below is computed from the url
            // and path rather than read from a started task.
            BaseDownloadTask task = FileDownloader.getImpl().create(download.getUrl())
                    .setPath(path)
                    .setCallbackProgressTimes(300)
                    .setSyncCallback(true)
                    .setWifiRequired(download.getMobileNetwork() == 0)
                    .setTag(download);
            tasks.add(task);

            DownloadInfo info = new DownloadInfo();
            info.cpId = download.getId();
            info.url = download.getUrl();
            info.dest = download.getDest();
            int id = FileDownloadUtils.generateId(download.getUrl(), path);
            info.downloadId = id;
            downloadDao.insertOrReplace(info);

            // Every BEGIN is queued before queueSet.start, so the handler sees all of them ahead
            // of any END.
            Message.obtain(handler, TaskListenerCallback.BEGIN, id, 0).sendToTarget();

            DownloadResult downloadResult = new DownloadResult();
            downloadResult.setCpId(download.getId());
            downloadResult.setPath(path);
            downloadResult.setUrl(download.getUrl());
            downloadResult.setName(download.getDest().substring(download.getDest().lastIndexOf("/") + 1));
            downloadResult.setStatus(0);
            downloadResults.add(downloadResult);
        }

        // downloadTogether runs the tasks in parallel, and each gets two automatic retries.
        queueSet.setAutoRetryTimes(2);
        queueSet.downloadTogether(tasks);
        queueSet.start();
        return downloadResults;
    }

    // Queries the DAO in batches of 500 ids
    private List<DownloadInfo> getDownloadInfoListByCpIds(String[] ids) {
        // The remainder goes first, followed by the full batches. E.g. with 1203 ids, times is 2
        // and m is 203, so the DAO sees [0,203), [203,703) and [703,1203). With fewer than 500 ids
        // only the first call runs, and with an exact multiple the first slice is empty.
        int step = 500;
        int times = ids.length / step;
        int m = ids.length % step;
        List<DownloadInfo> downloadInfos = new ArrayList<>(ids.length);

        String[] sub = Arrays.copyOfRange(ids, 0, m);
        List<DownloadInfo> dowInfos = downloadDao.getByCpIds(sub);
        // A null or empty answer adds nothing, so the returned list is never null.
        if (dowInfos != null && dowInfos.size() > 0) {
            downloadInfos.addAll(dowInfos);
        }

        if (times > 0) {
            for (int i = 0; i < times; i++) {
                sub = Arrays.copyOfRange(ids, i * step + m, i * step + m + step);
                dowInfos = downloadDao.getByCpIds(sub);
                if (dowInfos != null && dowInfos.size() > 0) {
                    downloadInfos.addAll(dowInfos);
                }
            }
        }
        return downloadInfos;
    }

    /**
     * Reports one cpId. If neither the file nor its .temp exists, the status is 0 "unknown" and
     * the library is not asked; otherwise sizes, progress and status come from the library using
     * the stored task id.
     */
    private DownloadResult realQueryFile(String id) {
        DownloadInfo info = downloadDao.getByCpId(id);
        DownloadResult downloadResult = new DownloadResult();
        if (info != null) {
            String path = defaultRootFile.getAbsolutePath() + info.dest;

            downloadResult.setRet(0);
            downloadResult.setCpId(id);
            downloadResult.setPath(path);
            downloadResult.setUrl(info.url);
            downloadResult.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));

            File f = new File(path);
            File temp = new File(path + ".temp");
            if (!f.exists() && !temp.exists()) {
                downloadResult.setStatus(0);
                downloadResult.setMessage("unknown");
            } else {
                downloadResult.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                downloadResult.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                if (downloadResult.getFileSize() != 0) {
                    downloadResult.setProgress(downloadResult.getDownloadedSize() * 100 / downloadResult.getFileSize());
                }

                // For a completed task, convertStatus may overwrite the sizes and progress set
                // just above.
                int status = FileDownloader.getImpl().getStatus((int) info.downloadId, path);
                convertStatus(status, downloadResult);
            }
        } else {
            downloadResult.setRet(-1);
            downloadResult.setCpId(id);
            downloadResult.setStatus(7);
            downloadResult.setMessage("not found by id: " + id);
        }
        return downloadResult;
    }

    /**
     * The library forgets a task once it has completed (its total and so-far read 0): the file
     * itself gives the size.
     */
    private static void sizeFromFile(DownloadResult result) {
        // Uses the path already on the result, so the path must be set first; a missing file gives
        // length 0.
        result.setFileSize(new File(result.getPath()).length());
        result.setDownloadedSize(result.getFileSize());
    }

    /**
     * Maps library states onto this class's codes: 4 for error, 1 for paused, 2 for running, 3 for
     * completed, and 0 for any other state.
     */
    private static void convertStatus(int status, DownloadResult downloadResult) {
        switch (status) {
            case FileDownloadStatus.error:
                downloadResult.setStatus(4);
                downloadResult.setMessage("error");
                break;
            case FileDownloadStatus.paused:
                downloadResult.setStatus(1);
                downloadResult.setMessage("paused");
                break;
            case FileDownloadStatus.progress:
                downloadResult.setStatus(2);
                downloadResult.setMessage("running");
                break;
            case FileDownloadStatus.completed:
                downloadResult.setStatus(3);
                // Completed is forced to 100 even when the library sizes read 0.
                downloadResult.setProgress(100L);
                if (downloadResult.getFileSize() <= 0) {
                    sizeFromFile(downloadResult);
                }
                downloadResult.setMessage("completed");
                break;
            default:
                downloadResult.setStatus(0);
                downloadResult.setMessage("unknown");
                break;
        }
    }

    /**
     * Same per-id logic as realQueryFile, but with batched DAO reads; found ids come first,
     * followed by missing ones with status 7.
     */
    private List<DownloadResult> realQueryFiles(String[] ids) {
        List<DownloadInfo> downloadInfos = getDownloadInfoListByCpIds(ids);
        List<DownloadResult> downloadResults = new ArrayList<>(ids.length);
        Set<String> cpIdSet = new HashSet<>();
        //查找数据库中的下载信息
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                cpIdSet.add(info.cpId);
                String path = defaultRootFile.getAbsolutePath() + info.dest;
                DownloadResult downloadResult = new DownloadResult();
                downloadResult.setCpId(info.cpId);
                downloadResult.setPath(path);
                downloadResult.setUrl(info.url);
                downloadResult.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));

                File f = new File(path);
                File temp = new File(path + ".temp");
                if (!f.exists() && !temp.exists()) {
                    downloadResult.setStatus(0);
                    downloadResult.setMessage("unknown");
                } else {
                    downloadResult.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                    downloadResult.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                    if (downloadResult.getFileSize() != 0) {
                        downloadResult.setProgress(downloadResult.getDownloadedSize() * 100 / downloadResult.getFileSize());
                    }

                    int status = FileDownloader.getImpl().getStatus((int) info.downloadId, path);
                    convertStatus(status, downloadResult);
                }
                downloadResults.add(downloadResult);
            }
        }

        //查找不到下载信息
        for (String id : ids) {
            if (!cpIdSet.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setCpId(id);
                result.setStatus(7);
                result.setMessage("not found by id: " + id);
                downloadResults.add(result);
            }
        }
        return downloadResults;
    }

    /**
     * Defers realPause until subscription and emits its list once.
     */
    @Override
    protected Flowable<? extends List<? extends DownloadResult>> pause(final String[] ids) {
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    List<DownloadResult> result = realPause(ids);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Pauses each stored task, then reports its state the same way realQueryFiles does; the status
     * is read right after the pause call, so it shows whatever the library reports at that moment.
     */
    private List<DownloadResult> realPause(String[] ids) {
        FailedTasksManager.removeTasks(ids);

        List<DownloadInfo> downloadInfos = getDownloadInfoListByCpIds(ids);
        List<DownloadResult> downloadResults = new ArrayList<>(ids.length);
        Set<String> cpIdSet = new HashSet<>();
        //查找数据库中的下载信息
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                cpIdSet.add(info.cpId);
                FileDownloader.getImpl().pause((int) info.downloadId);

                String path = defaultRootFile.getAbsolutePath() + info.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(info.cpId);
                result.setPath(path);
                result.setUrl(info.url);
                result.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));

                File f = new File(path);
                File temp = new File(path + ".temp");
                if (!f.exists() && !temp.exists()) {
                    result.setStatus(0);
                    result.setMessage("unknown");
                } else {
                    result.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                    result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                    if (result.getFileSize() != 0) {
                        result.setProgress(result.getDownloadedSize() * 100 / result.getFileSize());
                    }

                    int status = FileDownloader.getImpl().getStatus((int) info.downloadId, path);
                    convertStatus(status, result);
                }
                downloadResults.add(result);
            }
        }

        //查找不到下载信息
        for (String id : ids) {
            if (!cpIdSet.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setCpId(id);
                result.setStatus(7);
                result.setMessage("not found by id: " + id);
                downloadResults.add(result);
            }
        }
        return downloadResults;
    }

    /**
     * Defers realQueryFile; a stored row with no file on disk still succeeds, with status 0.
     */
    @Override
    public Flowable<DownloadResult> query(final String id) {
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadResult> emitter) {
                try {
                    DownloadResult result = realQueryFile(id);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Batch form of query, built on realQueryFiles.
     */
    @Override
    public Flowable<? extends List<? extends DownloadResult>> query(final String[] ids) {
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    List<DownloadResult> result = realQueryFiles(ids);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Keeps a map from task id to a finished flag: BEGIN adds an id as unfinished, END marks it
     * finished, and REMOVE drops it. When an END leaves no unfinished id, the map is cleared and
     * one completion notification is shown.
     */
    private static class TaskListenerCallback
            implements Handler.Callback {
        private static final int BEGIN = 1;
        private static final int END = 2;
        private static final int REMOVE = 3;

        private final Context context;
        /**
         * Task id to finished flag, holding only the tasks begun since the last all-done
         * notification.
         */
        private final Map<Integer, Boolean> result;

        TaskListenerCallback(Context context) {
            this.context = context;
            this.result = new HashMap<>();
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case BEGIN:
                    result.put(message.arg1, false);
                    break;
                case END:
                    // An END for an id that never had a BEGIN is still recorded as finished, and
                    // it can trigger the notification if nothing else is pending.
                    result.put(message.arg1, true);
                    //全部下载完成后启动通知
                    if (checkAllCompleted()) {
                        PGLog.d("All download tasks is completed.");
                        // Cleared so the next round of tasks starts from an empty map and notifies
                        // again when it ends.
                        result.clear();
                        DownloadNotificationUtils.notifyCompleted(context);
                    }
                    break;
                case REMOVE:
                    // Only END checks for completion, so a removal on its own never shows the
                    // notification.
                    result.remove(message.arg1);
                    break;
            }
            // Returning true marks every message as handled, so the Handler never falls back to
            // its own handleMessage.
            return true;
        }

        /**
         * Also true for an empty map, so after a clear a lone END notifies at once.
         */
        private boolean checkAllCompleted() {
            for (Map.Entry<Integer, Boolean> entry : result.entrySet()) {
                boolean finish = entry.getValue();
                if (!finish) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Base listener whose callbacks do nothing apart from logging pauses; the constructor's
     * subclass adds completed and error.
     */
    private static class FileDownloadLargeFileListenerEmptyImpl extends FileDownloadLargeFileListener {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            PGLog.d("download paused: " + task.getUrl() + "  " + task.getPath());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
        }
    }

}
