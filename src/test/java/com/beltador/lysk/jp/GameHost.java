package com.beltador.lysk.jp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Plays the game's part against the app under Robolectric, as the start command and the tests do: starts the
 * activity from the manifest, sends routes to paperRouter, calls static bridges the way Unity calls them, and
 * keeps (and prints) what comes back through UnitySendMessage, bridge callbacks, started activities, dialogs
 * and toasts.
 */
public class GameHost {

    public final List<String> messages = new CopyOnWriteArrayList<>();
    /** The game's server stand-in; a typed "$SERVER" stands for its address. */
    public final GameServer server;
    /** The device's Android id, 16 hex digits as a device has, new for each run. */
    public final String androidId = String.format("%016x", new java.util.Random().nextLong());
    private final PrintStream out;
    private ActivityController<? extends Activity> controller;
    private int requestsSeen;
    private Dialog lastDialog;
    private Toast lastToast;

    public GameHost(PrintStream out) throws java.io.IOException {
        this.out = out;
        server = new GameServer().start();
        UnityPlayer.addMessageListener((object, method, message) ->
                record("UnitySendMessage " + object + " " + method + " " + message));
        // The device's MediaStore, which Robolectric doesn't have (AlbumBridge saves into it, the picker answers from it)
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The device's Android id, made for this run: Settings.Secure's ANDROID_ID, which a device also
        // answers to Settings.System's "android_id"
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        android.provider.Settings.Secure.putString(settings, android.provider.Settings.Secure.ANDROID_ID, androidId);
        android.provider.Settings.System.putString(settings, "android_id", androidId);
    }

    /** Launches the game as the launcher does: through the manifest's enabled launcher alias. */
    public Activity start() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0).get(0).activityInfo.name);
    }

    /** "start <activity class or launcher alias>": an alias of the manifest (activity-alias) launches its
     * target activity through it, as the launcher does; a class is built as it is. */
    public Activity start(String name) throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.ComponentName alias = new android.content.ComponentName(app.getPackageName(), name);
        try {
            String target = app.getPackageManager().getActivityInfo(alias, 0).targetActivity;
            if (target != null) {
                return start(Class.forName(target).asSubclass(Activity.class),
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(alias));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // not in the manifest, or not enabled: a class
        }
        return start(Class.forName(name).asSubclass(Activity.class));
    }

    public Activity start(Class<? extends Activity> activity) {
        return start(activity, null);
    }

    private Activity start(Class<? extends Activity> activity, Intent launch) {
        // The storage's size and free space as the system reports them (StatFs), from this machine's disk.
        java.io.File disk = RuntimeEnvironment.getApplication().getFilesDir();
        int block = org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;
        org.robolectric.shadows.ShadowStatFs.registerStats("/", (int) Math.min(Integer.MAX_VALUE, disk.getTotalSpace() / block),
                (int) Math.min(Integer.MAX_VALUE, disk.getFreeSpace() / block), (int) Math.min(Integer.MAX_VALUE, disk.getUsableSpace() / block));
        controller = Robolectric.buildActivity(activity, launch).setup();
        record("started " + activity.getName() + (launch == null ? "" : " through " + launch.getComponent().getClassName()));
        idle();
        return controller.get();
    }

    public ActivityController<? extends Activity> controller() {
        return controller;
    }

    public Activity activity() {
        return controller.get();
    }

    /** A typed line: "call <class>.<method> <args…>" or "<route> <json>". */
    public void handle(String line) throws Exception {
        line = line.trim().replace("$SERVER", server.url());
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("call ")) {
            call(line.substring(5).trim());
        } else if (line.startsWith("start ")) {
            start(line.substring(6).trim());
        } else if (line.equals("services")) {
            runServices();
        } else if (line.equals("back")) {
            // The player comes back to the game from the app it opened (a share, a follow).
            controller.pause().resume();
        } else if (line.startsWith("fcm ")) {
            // A remote message, as Firebase Cloud Messaging delivers it to the app.
            deliverRemoteMessage(com.alibaba.fastjson.JSON.parseObject(line.substring(4).trim()));
        } else if (line.startsWith("install ")) {
            String[] words = line.split("\\s+");
            install(words[1], words.length > 2 ? words[2] : null);
            record("installed " + line.substring(8).trim());
        } else if (line.startsWith("network ")) {
            network(line.substring(8).trim());
        } else if (line.equals("open")) {
            open();
        } else if (line.startsWith("page ")) {
            page(line.substring(5).trim());
        } else if (line.equals("choose") || line.startsWith("choose ")) {
            choose(line.substring(6).trim());
        } else if (line.startsWith("pick ")) {
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(line.substring(5).trim()));
        } else if (line.startsWith("result ")) {
            result(line.substring(7).trim());
        } else if (line.startsWith("wait ")) {
            pass(Long.parseLong(line.substring(5).trim()));
        } else if (line.startsWith("config ")) {
            // The server's operator changes the client config it hands out at game/init
            server.clientConfig.putAll(com.alibaba.fastjson.JSON.parseObject(line.substring(7).trim()));
        } else if (line.startsWith("press ")) {
            press(line.substring(6).trim());
        } else if (line.equals("grant") || line.equals("deny") || line.startsWith("grant ") || line.startsWith("deny ")) {
            String[] words = line.split("\\s+");
            answerPermissions(words[0].equals("grant"), java.util.Arrays.copyOfRange(words, 1, words.length));
        } else if (line.startsWith("tap ") || line.startsWith("fill ") || line.startsWith("redirect")) {
            user(line);
        } else {
            int space = line.indexOf(' ');
            route(space < 0 ? line : line.substring(0, space), space < 0 ? "{}" : line.substring(space + 1).trim());
        }
        idle();
    }

    /** "wait <ms>": the main looper's clock stands still under Robolectric: this lets the given time pass on it,
     * so delayed posts (e.g. permission/check's 200 ms) run; and each alarm that falls due within it goes off, as
     * the system's alarm clock does: RTC alarms by this machine's clock, which the app sets them
     * from, the others by the looper's. */
    public void pass(long millis) {
        long wall = System.currentTimeMillis() + millis;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm due; (due = alarms.getScheduledAlarms().stream().sorted()
                .filter(alarm -> alarm.triggerAtTime <= (alarm.type == android.app.AlarmManager.RTC || alarm.type == android.app.AlarmManager.RTC_WAKEUP
                        ? wall : android.os.SystemClock.elapsedRealtime())).findFirst().orElse(null)) != null; ) {
            alarms.fireAlarm(due);
            idle();
        }
    }

    /** The user's part on screens the app shows: "tap <view id>" clicks a view of the dialog on top
     * that has it (if enabled), "fill <view id> <text>" types into its field; "redirect [<json extras>]" is the
     * Firebase sign-in page sending the browser back to the app. */
    public void user(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].equals("tap") || words[0].equals("fill")) {
            android.view.View view = dialogView(words[1]);
            if (view == null) {
                record("no view " + words[1] + " on a dialog shown");
            } else if (words[0].equals("fill")) {
                ((android.widget.TextView) view).setText(words.length > 2 ? words[2] : "");
            } else if (view.isEnabled()) {
                view.performClick();
            } else {
                record("view " + words[1] + " is not enabled");
            }
        } else {
            com.google.firebase.auth.FirebaseAuth.getInstance().onSignInPageResult(extras(line.trim().substring(8).trim()));
        }
        idle();
    }

    private static Intent extras(String json) {
        Intent data = new Intent();
        if (!json.isEmpty()) {
            com.alibaba.fastjson.JSON.parseObject(json).forEach((key, value) -> {
                if (value instanceof Number) {
                    data.putExtra(key, ((Number) value).longValue());
                } else {
                    data.putExtra(key, String.valueOf(value));
                }
            });
        }
        return data;
    }

    /** The view of that id name on the topmost dialog still showing that has one. */
    public android.view.View dialogView(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; id != 0 && i >= 0; i--) {
            android.view.View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The activity the app started last; "open" launches it. */
    public Intent lastStarted;
    private final List<ActivityController<? extends Activity>> opened = new CopyOnWriteArrayList<>();
    private final java.util.Map<android.webkit.WebView, String> webSeen = new java.util.WeakHashMap<>();

    /** "open": launches the activity the app started last, from its intent, over the game's, as the
     * system would (the game's activity pauses); once it finishes, idle() destroys it and the game's resumes. */
    public ActivityController<? extends Activity> open() throws ClassNotFoundException {
        idle();
        Intent intent = lastStarted;
        if (intent == null || intent.getComponent() == null) {
            record("no activity to open");
            return null;
        }
        lastStarted = null;
        if (opened.isEmpty()) {
            controller.pause();
        }
        ActivityController<? extends Activity> launched = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(launched);
        record("opened " + intent.getComponent().getClassName());
        idle();
        return launched;
    }

    /** "page <json>": the page in the topmost web view sends a command, as its script does with
     * window.androidBridge.handle(json); "page <method> [<args…>]" calls that method of the JS object
     * the app gave the page, whatever its name (e.g. NativeWebviewActivity's PGJSBridge: "page screenShot"). */
    public void page(String line) throws Exception {
        if (page() != null) {
            call("page." + (line.startsWith("{") ? "handle " : "") + line);
        }
    }

    /** The JS object the app added to the web view's page, whatever its name, or null. */
    private static Object jsObject(android.webkit.WebView web) {
        java.util.Map<String, Object> objects = web == null ? null
                : org.robolectric.util.ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
        return objects == null || objects.isEmpty() ? null : objects.values().iterator().next();
    }

    /** The topmost web view with a page bridge: in the last opened activity, else over the game. */
    private android.webkit.WebView page() {
        android.webkit.WebView web = null;
        for (int i = opened.size() - 1; i >= 0 && web == null; i--) {
            web = webView(opened.get(i).get().getWindow().getDecorView());
        }
        if (jsObject(web) == null) {
            web = webView(activity().getWindow().getDecorView());
        }
        if (jsObject(web) == null) {
            record("no page with a JS object");
            return null;
        }
        return web;
    }

    /** "choose [<accept>]": the page's file input is tapped; WebView asks its chrome client, and what
     * the input gets back is printed. */
    public void choose(String accept) {
        android.webkit.WebView web = page();
        if (web == null) {
            return;
        }
        shadowOf(web).getWebChromeClient().onShowFileChooser(web,
                uris -> record("file input got " + java.util.Arrays.toString(uris)),
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{accept}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() {
                        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(accept.isEmpty() ? "*/*" : accept);
                    }
                });
    }

    /** The screen answered last by "result", to answer again when nothing new was started for a result. */
    private org.robolectric.shadows.ShadowActivity.IntentForResult answering;
    private Activity answeringTo;

    /** "result ok|cancel|<resultCode> [<data uri>|<json extras>]": the screen last started
     * for a result (a sign-in app, a picker, the camera...) returns, as the system hands it back, e.g.
     * "result ok {"access_token":"t","user_id":"fb-42"}", "result -1 content://media/external/images/media/1" or
     * "result 0" (cancelled). The system's permission dialog is answered by grant/deny instead. */
    public void result(String spec) {
        idle(); // the screen may have been started since the last line
        String[] words = spec.split("\\s+", 2);
        Activity asking = opened.isEmpty() ? activity() : opened.get(opened.size() - 1).get();
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        boolean newest = true;
        // Robolectric hands them back newest first, plain startActivity calls (request code -1) among them
        while ((started = shadowOf(asking).getNextStartedActivityForResult()) != null) {
            if (newest && started.requestCode >= 0 && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                answering = started;
                answeringTo = asking;
                newest = false;
            }
        }
        if (answering == null) {
            record("nothing started for a result");
            return;
        }
        int resultCode = words[0].equals("ok") ? Activity.RESULT_OK : words[0].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(words[0]);
        Intent data = words.length < 2 ? null : words[1].startsWith("{") ? extras(words[1]) : new Intent().setData(android.net.Uri.parse(words[1]));
        shadowOf(answeringTo).receiveResult(answering.intent, resultCode, data);
        record("result " + words[0] + " to " + answering.intent);
    }

    private static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                android.webkit.WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reports what the web views of the game's and the opened activities were last handed. */
    private void reportWebViews() {
        List<Activity> shown = new java.util.ArrayList<>();
        if (controller != null) {
            shown.add(controller.get());
        }
        for (ActivityController<? extends Activity> each : opened) {
            shown.add(each.get());
        }
        for (Activity each : shown) {
            android.webkit.WebView web = each.getWindow() == null ? null : webView(each.getWindow().getDecorView());
            if (web == null) {
                continue;
            }
            String loaded = shadowOf(web).getLastLoadedUrl();
            String ran = shadowOf(web).getLastEvaluatedJavascript();
            String now = loaded + "\n" + ran;
            String before = webSeen.put(web, now);
            String[] was = before == null ? new String[]{"null", "null"} : before.split("\n", 2);
            if (loaded != null && !loaded.equals(was[0])) {
                record("web view loaded " + loaded);
            }
            if (ran != null && !ran.equals(was[1])) {
                record("web view ran " + ran);
            }
        }
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int startId;

    /** Runs the services the app has started since, as the system would: created once, then each
     * start delivered to onStartCommand; one that stopped itself is destroyed and made anew by its next start. */
    public void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                services.put(name, service);
            }
            record("service started " + intent);
            service.withIntent(intent).startCommand(0, ++startId);
        }
        idle();
    }

    /** Delivers a remote message as FCM does: the MESSAGING_EVENT intent to the app's messaging
     * service, then runs it. Keys: from, messageId, title, body, ticker, data (an object of strings). */
    public void deliverRemoteMessage(com.alibaba.fastjson.JSONObject message) throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        android.content.pm.ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        intent.setClassName(app.getPackageName(), service.serviceInfo.name);
        com.alibaba.fastjson.JSONObject data = message.getJSONObject("data");
        if (data != null) {
            data.forEach((key, value) -> intent.putExtra(key, String.valueOf(value)));
        }
        intent.putExtra("from", message.getString("from"));
        intent.putExtra("message_id", message.getString("messageId"));
        for (String field : new String[]{"title", "body", "ticker"}) {
            if (message.containsKey(field)) {
                intent.putExtra("notification." + field, message.getString(field));
            }
        }
        app.startService(intent);
        runServices();
    }

    /** "install <package> [<launcher activity>]": puts an app on the device through Robolectric's package
     * manager, so the app finds it installed (a share to it, the store's review); with an activity named, that
     * activity is its launcher, so getLaunchIntentForPackage opens it (share/wakeup). */
    public static void install(String packageName, String launcher) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        if (launcher != null) {
            android.content.ComponentName main = new android.content.ComponentName(packageName, launcher);
            packages.addActivityIfNotPresent(main);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    /** Changes the network as the system does: "wifi", "mobile" or "off" becomes the active network,
     * and the (sticky) connectivity broadcast goes out. */
    public void network(String type) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The app may read the network state: ACCESS_NETWORK_STATE is a normal permission of its manifest, which a
        // device grants at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(manager).setActiveNetworkInfo(type.equals("off") ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type.equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI
                        : android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        record("network " + type);
        idle();
    }

    public android.app.Service service(String name) {
        return services.containsKey(name) ? services.get(name).get() : null;
    }

    public void route(String route, String json) throws Exception {
        if (!route.contains("://")) {
            route = "papersdk://api/" + route;
        }
        Method router;
        try {
            router = activity().getClass().getMethod("paperRouter", String.class, String.class);
        } catch (NoSuchMethodException e) {
            record("no paperRouter on " + activity().getClass().getName());
            return;
        }
        router.invoke(activity(), route, json);
    }

    /** Calls a public static method; each argument is converted to its parameter's type, and an interface
     * parameter gets a proxy that records every call the app makes on it, as Unity's AndroidJavaProxy does. */
    public Object call(String spec) throws Exception {
        int space = spec.indexOf(' ');
        String target = space < 0 ? spec : spec.substring(0, space);
        String rest = space < 0 ? "" : spec.substring(space + 1).trim();
        int dot = target.lastIndexOf('.');
        // "activity.<method>" calls a public method of the activity the game runs in
        Object self = target.startsWith("activity.") ? activity() : target.startsWith("page.") ? jsObject(page()) : null;
        // "<class>.<accessor>().<method>" calls a method of the object a static accessor returns, as the game
        // reaches a bridge's instance, e.g. "com.bratetia.x3sdk.aliyun.AliyunASRBridge.getInstance().init {}"
        int accessor = target.indexOf("().");
        if (self == null && accessor > 0) {
            int start = target.lastIndexOf('.', accessor);
            self = Class.forName(target.substring(0, start)).getMethod(target.substring(start + 1, accessor)).invoke(null);
        }
        Class<?> type = self != null ? self.getClass() : Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        // An overload taking one parameter per word goes first; else the last parameter takes the rest (a JSON
        // with spaces), so "ping 127.0.0.1 game 1 500" never reaches ping(String, OnRecvIcmp) on any machine.
        int words = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        List<Method> methods = new java.util.ArrayList<>(java.util.Arrays.asList(type.getMethods()));
        methods.sort(java.util.Comparator.comparing(method -> method.getParameterCount() != words));
        for (Method method : methods) {
            int count = method.getParameterCount();
            String[] args = count == 0 ? new String[0] : rest.split("\\s+", count);
            if (!method.getName().equals(name) || (count == 0 ? !rest.isEmpty() : args.length != count)) {
                continue;
            }
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i]);
            }
            Object result = method.invoke(self, values);
            record("returned " + (method.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
            idle();
            return result;
        }
        throw new NoSuchMethodException(spec);
    }

    /** Answers the system permission dialog of the last request, as the user would: "grant" grants every
     * permission asked (or only those named), "deny" denies them; the result goes to the asking activity's
     * onRequestPermissionsResult. */
    public void answerPermissions(boolean grant, String... named) {
        Activity asking = com.beltador.gamelib.utils.PcActivityManager.getTopActivity();
        // (an activity of an earlier test in this JVM belongs to that test's Application)
        if (asking == null || asking.getApplication() != RuntimeEnvironment.getApplication()
                || shadowOf(asking).getLastRequestedPermission() == null) {
            asking = activity();
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (request == null) {
            record("no permission request to answer");
            return;
        }
        // A request made from a worker thread reaches the activity (its dialog "in flight") on the main looper:
        // let it get there before answering, or it would still be in flight afterwards.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end
                && !Boolean.TRUE.equals(org.robolectric.util.ReflectionHelpers.getField(asking, "mHasCurrentPermissionsRequest")); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        java.util.List<String> only = java.util.Arrays.asList(named);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean granted = grant && (only.isEmpty() || only.contains(permission));
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            } else if (only.isEmpty() || only.contains(permission)) {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
            }
            results[i] = granted ? android.content.pm.PackageManager.PERMISSION_GRANTED
                    : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        record("permissions " + java.util.Arrays.toString(request.requestedPermissions) + " answered "
                + java.util.Arrays.toString(results) + " to " + asking.getClass().getName());
        // As the system hands the dialog's result back: the activity's request in flight ends first.
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, asking, "mHasCurrentPermissionsRequest", false);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Presses the view showing that text (a button) in the dialog on top, as the user would. */
    public void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            record("nothing to press: " + text);
            return;
        }
        record("pressed " + text);
        view.performClick();
        idle();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isClickable()
                && text.equalsIgnoreCase(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Object convert(Class<?> type, String arg) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == long.class || type == Long.class) return Long.parseLong(arg);
        if (type == float.class || type == Float.class) return Float.parseFloat(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                StringBuilder text = new StringBuilder("callback " + type.getSimpleName() + "." + method.getName());
                for (Object value : args == null ? new Object[0] : args) {
                    text.append(' ').append(value);
                }
                record(text.toString());
                Class<?> returns = method.getReturnType();
                return returns == boolean.class ? false : returns.isPrimitive() && returns != void.class ? 0 : null;
            });
        }
        return "null".equals(arg) ? null : arg;
    }

    private final java.util.Set<android.app.Notification> notificationsSeen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Runs what is due on the main looper and reports new activities, dialogs, toasts and notifications. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (requestsSeen < server.requests.size()) {
            record("server got " + server.requests.get(requestsSeen++));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            record("activity started " + started);
            lastStarted = started;
        }
        for (ActivityController<? extends Activity> each : opened) {
            if (each.get().isFinishing()) {
                opened.remove(each);
                each.pause().stop().destroy();
                record("activity finished " + each.get().getClass().getName());
                if (opened.isEmpty()) {
                    controller.resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        reportWebViews();
        // every notification the app posts
        android.app.NotificationManager manager = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification shown : shadowOf(manager).getAllNotifications()) {
            if (notificationsSeen.add(shown)) {
                record("notification shown " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            record("dialog shown " + dialog.getClass().getName());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            record("toast " + toastText(toast));
        }
    }

    /** A toast's text, also of one that shows its own view (the login dialogs' toasts). */
    private static CharSequence toastText(Toast toast) {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        if ((text == null || text.length() == 0) && toast.getView() != null) {
            views.add(toast.getView());
        }
        for (android.view.View view; (view = views.poll()) != null; ) {
            if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
                return ((android.widget.TextView) view).getText();
            }
            for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    /** Idles the main looper until a kept line passes the test, or the time runs out; returns that line. */
    public String await(Predicate<String> test, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            for (String message : messages) {
                if (test.test(message)) {
                    return message;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private final java.util.Set<Integer> taken = new java.util.HashSet<>();

    /** Waits for the next answer on a route (one not taken before) and returns its content. */
    /** Sends a route as the game does and waits up to 10 s for its answer's content. */
    public com.alibaba.fastjson.JSONObject ask(String route, String json) throws Exception {
        route(route, json);
        return answer(route, 10000);
    }

    /** How many requests the server stand-in has had on that path. */
    public long count(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /** The last request the server stand-in has had on that path, or null. */
    public GameServer.Request last(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).reduce((a, b) -> b).orElse(null);
    }

    public com.alibaba.fastjson.JSONObject answer(String route, long millis) throws InterruptedException {
        String url = route.contains("://") || route.equals("null") ? route : "papersdk://api/" + route;
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            for (int i = 0; i < messages.size(); i++) {
                String line = messages.get(i);
                String prefix = "UnitySendMessage (u8sdk_callback) RouterResult ";
                if (!taken.contains(i) && line.startsWith(prefix)) {
                    com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSON.parseObject(line.substring(prefix.length()));
                    if (url.equals(result.getString("url"))) {
                        taken.add(i);
                        return com.alibaba.fastjson.JSON.parseObject(result.getString("content"));
                    }
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no answer on " + url);
    }

    /** game/init against the server stand-in, as the game calls it; returns the answer once the client config
     * has come too. */
    public com.alibaba.fastjson.JSONObject init() throws Exception {
        route("game/init", "{\"apiUrl\":\"" + server.url() + "\",\"clientId\":\"1001\",\"clientKey\":\"local-app-key\"}");
        com.alibaba.fastjson.JSONObject answer = answer("game/init", 10000);
        long end = System.currentTimeMillis() + 15000;
        while (com.beltador.gamelib.PCSDK.getInstance().getServerConfig() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return answer;
    }

    private void record(String line) {
        messages.add(line);
        out.println(line);
        out.flush();
    }
}
