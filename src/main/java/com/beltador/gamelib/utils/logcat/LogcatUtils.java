package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltador.eki_library.log.PGLog;
import com.beltador.log.LogWriter;
import com.beltador.log.Logcat;
import com.beltador.log.widget.LogcatView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's logcat capture (com.beltador.log.Logcat).
 * <li>writeLocalLog: every captured line is also written to Logs/logcat.txt in the app's external
 * files dir (files dir when there is none).</li>
 * <li>init: starts the capture; given an Activity it also shows the lines in a viewer over the
 * lower half of the screen, which a tap closes.</li>
 */
public class LogcatUtils {

    /**
     * The file starts over once it is this big.
     */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    private static final String VIEWER_TAG = "pcsdk_logcat_viewer";

    public static void writeLocalLog(Application application) {
        if (application == null) {
            return;
        }
        // getExternalFilesDir is null when external storage is unavailable. The fallback dir is
        // not created here, so FileLogWriter creates it on its first write.
        File dir = application.getExternalFilesDir("Logs");
        if (dir == null) {
            dir = new File(application.getFilesDir(), "Logs");
        }
        // The file is not opened until the first captured line arrives.
        Logcat.getGlobalConfig().setWriter(new FileLogWriter(new File(dir, "logcat.txt")));
    }

    public static void init(Context context) {
        // Capture starts even when no Activity is given; only the viewer needs one.
        Logcat.start();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Views must be added on the UI thread, and init may be called from any thread.
            activity.runOnUiThread(() -> showViewer(activity));
        }
    }

    private static void showViewer(Activity activity) {
        // There is no window to attach to when the activity is finishing or has no window.
        if (activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag check keeps repeated init calls from stacking several viewers.
        if (decor.findViewWithTag(VIEWER_TAG) != null) {
            return;
        }
        LogcatView view = new LogcatView(activity);
        view.setTag(VIEWER_TAG);
        // Alpha 0xCC is 204/255, about 80% opaque black, so the game stays faintly visible.
        view.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Text sits at the bottom, next to where new lines are added.
        view.setGravity(Gravity.BOTTOM);
        view.setMovementMethod(new ScrollingMovementMethod());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null) {
                    parent.removeView(v);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, decor.getResources().getDisplayMetrics().heightPixels / 2);
        params.gravity = Gravity.BOTTOM;
        // Added over the content view, so it draws on top of the game.
        activity.addContentView(view, params);
    }

    /**
     * Appends lines to a file, opened on the first line.
     */
    private static class FileLogWriter implements LogWriter {
        private final File file;
        private OutputStream out;

        FileLogWriter(File file) {
            this.file = file;
        }

        @Override
        public synchronized void write(String log) throws IOException {
            // At 5 MB the stream is closed, so the open below truncates the file.
            if (out != null && file.length() >= MAX_FILE_SIZE) {
                close();
            }
            if (out == null) {
                File parent = file.getParentFile();
                // A failed mkdirs is only logged; the FileOutputStream below then throws
                // IOException to the caller.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    PGLog.w("logcat: can't create " + parent);
                }
                // Appends while the file is under 5 MB; at 5,242,880 bytes or more append is false
                // and the file starts empty.
                out = new FileOutputStream(file, file.length() < MAX_FILE_SIZE);
            }
            out.write((log + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public synchronized void close() throws IOException {
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }
}
