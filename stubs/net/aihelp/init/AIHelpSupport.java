/* Stand-in for the AIHelp customer-service SDK (net.aihelp), a service not served by Maven Central: only what com.beltador.aihelp calls. */
package net.aihelp.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * Initialises when app key, domain and app id are all given, and then tells the initialised
 * callback (on the main thread). There is no support service here: no message ever arrives, so
 * the unread-count listener is kept but never called. A support page opens as a plain dialog on
 * the app's resumed activity, naming the page and the player: the one already resumed at init, then
 * each one that resumes.
 */
public final class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile boolean initialized;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static OnMessageCountArrivedCallback messageCountCallback;
    private static UserConfig user;
    private static String language = "en";
    private static Activity resumed;
    private static boolean tracking;

    private AIHelpSupport() {
    }

    public static synchronized void init(Context context, String appKey, String domain, String appId) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            Log.w(TAG, "init refused: app key, domain and app id are all needed");
            return;
        }
        Context app = context.getApplicationContext();
        if (!tracking && app instanceof Application) {
            tracking = true;
            resumed = resumedActivity();
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) { resumed = a; }
                public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
                public void onActivityCreated(Activity a, Bundle b) { }
                public void onActivityStarted(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { if (resumed == a) resumed = null; }
            });
        }
        initialized = true;
        notifyInitialized();
    }

    /**
     * The activity already resumed when init comes (the game calls init from its running activity), found
     * as an SDK without a hook in the activity does: among the activities the app's ActivityThread holds.
     */
    private static Activity resumedActivity() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && activity.isResumed()) return activity;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "no resumed activity found: " + e);
        }
        return null;
    }

    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        final OnAIHelpInitializedCallback callback = initializedCallback;
        if (initialized && callback != null) {
            MAIN.post(callback::onAIHelpInitialized);
        }
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        if (config != null) user = config;
    }

    public static synchronized void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        messageCountCallback = callback;
    }

    /**
     * The language only goes into the text of the dialog that show builds. In the AIHelp SDK this
     * call switches the language of its own support pages; here nothing is translated.
     */
    public static synchronized void updateSDKLanguage(String lang) {
        if (!TextUtils.isEmpty(lang)) language = lang;
    }

    public static void showConversation(ConversationConfig config) {
        show("Conversation", String.valueOf(config));
    }

    public static void showAllFAQSections(FaqConfig config) {
        show("FAQ", "all sections; " + config);
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        show("FAQ", "section " + sectionId + "; " + config);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        show("FAQ", "question " + faqId + "; " + config);
    }

    public static void showOperation(OperationConfig config) {
        show("Operation", String.valueOf(config));
    }

    private static void show(final String page, final String detail) {
        if (!initialized) {
            Log.w(TAG, page + " not shown: not initialised");
            return;
        }
        final String message = detail + "\n" + (user == null ? "no user" : user) + "\nlanguage " + language;
        Log.i(TAG, page + ": " + message);
        MAIN.post(() -> {
            Activity activity = resumed;
            if (activity == null || activity.isFinishing()) return;
            new AlertDialog.Builder(activity)
                    .setTitle("Customer service: " + page)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }
}
