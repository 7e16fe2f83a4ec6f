/*
 * Holds downloads that failed in two static queues, one for tasks that need Wi-Fi and one for
 * tasks that can use any connection, and sends each queue back to FileDownloaderWrapper when asked
 * to resume. Every read and write of the two lists runs inside a runnable posted to the
 * main-looper handler, so the lists are only touched from that thread. Wi-Fi tasks are queued only
 * while setCanAddFailedTaskOfRequiredWifi(true) is in effect, and they are added after a 2 s
 * delay. Resume requests are debounced by 3 s, and the queue is re-checked against the current
 * network state when the request finally runs.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FailedTasksManager {
    /**
     * Serialises all list access onto the main thread and provides the delays used for adding and
     * resuming tasks.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 128 is only the starting capacity, not a limit on how many tasks can be queued.
     */
    private static final List<Downloader.Download> failedDownloadListOfRequiredWifi = new ArrayList<>(128);
    private static final List<Downloader.Download> failedDownloadListOfNoLimit = new ArrayList<>(128);
    /**
     * Read when the delayed add runs, not when receiveFailedTaskOfRequiredWifi is called, so a
     * change made within the 2 s delay still applies to that task.
     */
    private static boolean canAddFailedTaskOfRequiredWifi = false;

    /**
     * Scans linearly and matches by id, so a second Download object with the same id counts as
     * already queued.
     */
    private static boolean contains(final List<Downloader.Download> list, String downloadId) {
        if (list != null && list.size() > 0) {
            for (Downloader.Download download : list) {
                if (download.getId().equals(downloadId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One shared instance is needed so removeCallbacks can cancel a resume that is already pending
     * before a new one is posted.
     */
    private static final Runnable resumeFailedTasksOfRequiredWifiRunnable = new Runnable() {
        @Override
        public void run() {
            resumeFailedTasksOfRequiredWifi();
        }
    };

    /**
     * If Wi-Fi is down when this runs, the queue is left intact for a later trigger; otherwise the
     * pause notification is cancelled before the tasks are resubmitted.
     */
    private static void resumeFailedTasksOfRequiredWifi() {
        PGLog.d("resumeFailedTasksOfRequiredWifi");
        Application application = PCSDK.getInstance().getApplication();
        if (!NetworkUtil.isWifiConnected(application)) {
            PGLog.d("[resumeFailedTasksOfRequiredWifi] failed, because wifi is not connected.");
            return;
        }
        DownloadNotificationUtils.cancel(application);
        final List<Downloader.Download> list = failedDownloadListOfRequiredWifi;
        int count = list.size();
        PGLog.d("[resumeFailedTasksOfRequiredWifi] the count of tasks is " + count);
        if (count > 0) {
            // The tasks are copied into an array first, and the download pipeline is subscribed on
            // the single scheduler, so the work runs off the main thread.
            FileDownloaderWrapper
                    .getInstance()
                    .download(list.toArray(new Downloader.Download[0]))
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.single())
                    .subscribe();
            // Clearing right after submitting means a task is held here again only if it is
            // received anew.
            list.clear();
        }
    }

    /**
     * The pause notification fires only when the list is empty at add time; for example, with
     * three quick failures only the first one notifies.
     */
    static void receiveFailedTaskOfRequiredWifi(final Downloader.Download download) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!canAddFailedTaskOfRequiredWifi) {
                    PGLog.d("[receiveFailedTaskOfRequiredWifi] can not add task.");
                    return;
                }
                if (failedDownloadListOfRequiredWifi.size() < 1) {
                    PGLog.d("[receiveFailedTaskOfRequiredWifi] download pause notification");
                    DownloadNotificationUtils.notifyPauseBecauseNetwork();
                }
                if (contains(failedDownloadListOfRequiredWifi, download.getId())) {
                    PGLog.d("[receiveFailedTaskOfRequiredWifi] already contains " + download.getId());
                    return;
                }
                PGLog.d("[receiveFailedTaskOfRequiredWifi] add " + download.getId());
                failedDownloadListOfRequiredWifi.add(download);
            }
        }, 2000);
    }

    /**
     * Debounces resume requests: calls at 0 s and 1 s cancel the first post, so a single resume
     * runs at 4 s.
     */
    static void resumeFailedTasksOfRequiredWifiOnUiThread() {
        PGLog.d("resumeFailedTasksOfRequiredWifiOnUiThread");
        mainHandler.removeCallbacks(resumeFailedTasksOfRequiredWifiRunnable);
        mainHandler.postDelayed(resumeFailedTasksOfRequiredWifiRunnable, 3000);
    }

    private static final Runnable resumeFailedTasksOfNoLimitRunnable = new Runnable() {
        @Override
        public void run() {
            resumeFailedTasksOfNoLimit();
        }
    };

    /**
     * Works like the Wi-Fi resume, but accepts any connection and does not touch the notification.
     */
    private static void resumeFailedTasksOfNoLimit() {
        PGLog.d("resumeFailedTasksOfNoLimit");
        Application application = PCSDK.getInstance().getApplication();
        if (!NetworkUtil.isConnected(application)) {
            PGLog.d("[resumeFailedTasksOfNoLimit] failed, because network is not connected.");
            return;
        }
        final List<Downloader.Download> list = failedDownloadListOfNoLimit;
        int count = list.size();
        PGLog.d("[resumeFailedTasksOfNoLimit] the count of tasks is " + count);
        if (count > 0) {
            FileDownloaderWrapper
                    .getInstance()
                    .download(list.toArray(new Downloader.Download[0]))
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.single())
                    .subscribe();
            list.clear();
        }
    }

    static void resumeFailedTasksOfNoLimitOnUiThread() {
        PGLog.d("resumeFailedTasksOfNoLimitOnUiThread");
        mainHandler.removeCallbacks(resumeFailedTasksOfNoLimitRunnable);
        mainHandler.postDelayed(resumeFailedTasksOfNoLimitRunnable, 3000);
    }

    /**
     * Unlike the Wi-Fi path, this add has no delay and no flag check, apart from skipping
     * duplicate ids.
     */
    static void receiveFailedTaskOfNoLimit(final Downloader.Download download) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (contains(failedDownloadListOfNoLimit, download.getId())) {
                    PGLog.d("[receiveFailedTaskOfNoLimit] already contains " + download.getId());
                    return;
                }
                PGLog.d("[receiveFailedTaskOfNoLimit] add " + download.getId());
                failedDownloadListOfNoLimit.add(download);
            }
        });
    }

    /**
     * Removes matching ids from both queues; iterator.remove deletes during the loop without a
     * ConcurrentModificationException.
     */
    private static void removeTasks(final Set<String> set) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (set == null || set.size() < 1) {
                    return;
                }
                for (Iterator<Downloader.Download> iterator = failedDownloadListOfRequiredWifi.iterator(); iterator.hasNext(); ) {
                    Downloader.Download task = iterator.next();
                    if (set.contains(task.getId())) {
                        PGLog.d("[removeTasks] remove from failedDownloadListOfRequiredWifi: " + task.getId());
                        iterator.remove();
                    }
                }
                for (Iterator<Downloader.Download> iterator = failedDownloadListOfNoLimit.iterator(); iterator.hasNext(); ) {
                    Downloader.Download task = iterator.next();
                    if (set.contains(task.getId())) {
                        PGLog.d("[removeTasks] remove from failedDownloadListOfNoLimit: " + task.getId());
                        iterator.remove();
                    }
                }
            }
        });
    }

    /**
     * Converts the tasks to their ids, so repeated ids collapse into one set entry.
     */
    static void removeTasks(final Downloader.Download[] tasks) {
        if (tasks == null || tasks.length < 1) {
            return;
        }
        Set<String> set = new HashSet<>(tasks.length);
        for (Downloader.Download task : tasks) {
            set.add(task.getId());
        }
        removeTasks(set);
    }

    /**
     * Takes ids directly; a null or empty array returns before anything is posted.
     */
    static void removeTasks(String[] tasks) {
        if (tasks == null || tasks.length < 1) {
            return;
        }
        Set<String> set = new HashSet<>(tasks.length);
        set.addAll(Arrays.asList(tasks));
        removeTasks(set);
    }

    /**
     * Affects only Wi-Fi adds whose delayed runnable runs after this write.
     */
    static void setCanAddFailedTaskOfRequiredWifi(boolean canAddFailedTaskOfRequiredWifi) {
        FailedTasksManager.canAddFailedTaskOfRequiredWifi = canAddFailedTaskOfRequiredWifi;
    }
}
