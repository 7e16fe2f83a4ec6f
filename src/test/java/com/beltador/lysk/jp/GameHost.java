package com.beltador.lysk.jp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.bratetia.x3sdk.X3UnityPlayerActivityForPaperSDK;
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

    /** The activity the game runs in, as the manifest launches it. */
    public static final Class<? extends Activity> ACTIVITY = X3UnityPlayerActivityForPaperSDK.class;

    public final List<String> messages = new CopyOnWriteArrayList<>();
    /** The game's server stand-in; a typed "$SERVER" stands for its address. */
    public final GameServer server;
    private final PrintStream out;
    private ActivityController<? extends Activity> controller;
    private int requestsSeen;
    private Dialog lastDialog;
    private Intent lastStarted;
    private Toast lastToast;

    public GameHost(PrintStream out) throws java.io.IOException {
        this.out = out;
        server = new GameServer().start();
        UnityPlayer.addMessageListener((object, method, message) ->
                record("UnitySendMessage " + object + " " + method + " " + message));
        // The device's MediaStore, which Robolectric doesn't have (AlbumBridge saves into it, the picker answers from it)
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public Activity start() {
        return start(ACTIVITY);
    }

    public Activity start(Class<? extends Activity> activity) {
        // The storage's size and free space as the system reports them (StatFs), from this machine's disk (issue 15).
        java.io.File disk = RuntimeEnvironment.getApplication().getFilesDir();
        int block = org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;
        org.robolectric.shadows.ShadowStatFs.registerStats("/", (int) Math.min(Integer.MAX_VALUE, disk.getTotalSpace() / block),
                (int) Math.min(Integer.MAX_VALUE, disk.getFreeSpace() / block), (int) Math.min(Integer.MAX_VALUE, disk.getUsableSpace() / block));
        controller = Robolectric.buildActivity(activity).setup();
        record("started " + activity.getName());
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
            start(Class.forName(line.substring(6).trim()).asSubclass(Activity.class));
        } else if (line.equals("services")) {
            runServices();
        } else if (line.equals("back")) {
            // issue 13: the player comes back to the game from the app it opened (a share, a follow).
            controller.pause().resume();
        } else if (line.startsWith("fcm ")) {
            // issue 13: a remote message, as Firebase Cloud Messaging delivers it to the app.
            deliverRemoteMessage(com.alibaba.fastjson.JSON.parseObject(line.substring(4).trim()));
        } else if (line.startsWith("network ")) {
            network(line.substring(8).trim());
        } else if (line.startsWith("wait ")) {
            // The main looper's clock stands still under Robolectric: this lets the given time pass on
            // it, so delayed posts (e.g. permission/check's 200 ms) run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(line.substring(5).trim())));
        } else if (line.startsWith("result ")) {
            // The answer of the activity last started for a result, handed back as the system would (issues 12, 16):
            // "result ok|cancel|<resultCode> [<data uri>|<json extras>]", e.g. "result ok {"user_id":"fb-42"}" (a sign-in
            // app), "result -1 content://media/external/images/media/1" (a picked picture) or "result 0" (cancelled).
            idle(); // the screen may have been started since the last line
            String[] words = line.split("\\s+", 3);
            int resultCode = words[1].equals("ok") ? Activity.RESULT_OK : words[1].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(words[1]);
            Intent data = null;
            if (words.length > 2 && words[2].startsWith("{")) {
                data = extras(words[2]);
            } else if (words.length > 2) {
                data = new Intent().setData(android.net.Uri.parse(words[2]));
            }
            shadowOf(activity()).receiveResult(lastStarted, resultCode, data);
        } else if (line.startsWith("config ")) {
            // (issue 12) the server's operator changes the client config it hands out at game/init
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

    /** The user's part on screens the app shows (issue 11): "tap <view id>" clicks a view of the dialog on top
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

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int startId;

    /** Runs the services the app has started since (issue 16), as the system would: created once, then each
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

    /** Delivers a remote message as FCM does (issue 13): the MESSAGING_EVENT intent to the app's messaging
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
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> before = shadowOf(manager).getAllNotifications();
        app.startService(intent);
        runServices();
        for (android.app.Notification shown : shadowOf(manager).getAllNotifications()) {
            if (!before.contains(shown)) {
                record("notification shown " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
            }
        }
    }

    /** Changes the network as the system does (issue 15): "wifi", "mobile" or "off" becomes the active network,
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
        Object self = target.startsWith("activity.") ? activity() : null;
        // "<class>.<accessor>().<method>" calls a method of the object a static accessor returns, as the game
        // reaches a bridge's instance (issue 16), e.g. "com.bratetia.x3sdk.aliyun.AliyunASRBridge.getInstance().init {}"
        int accessor = target.indexOf("().");
        if (self == null && accessor > 0) {
            int start = target.lastIndexOf('.', accessor);
            self = Class.forName(target.substring(0, start)).getMethod(target.substring(start + 1, accessor)).invoke(null);
        }
        Class<?> type = self != null ? self.getClass() : Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method method : type.getMethods()) {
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

    /** (issue 12) Presses the view showing that text (a button) in the dialog on top, as the user would. */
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

    /** Runs what is due on the main looper and reports new activities, dialogs and toasts. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (requestsSeen < server.requests.size()) {
            record("server got " + server.requests.get(requestsSeen++));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            lastStarted = started;
            record("activity started " + started);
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

    /** A toast's text, also of one that shows its own view (issue 11: the login dialogs' toasts). */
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
