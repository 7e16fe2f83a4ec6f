package com.beltador.lysk.jp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J33: the page's file input: the camera, album and file choices, the permissions they ask, and the chosen
 * file handed back to the web view's callback (in the "view" style over the game and in WebviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class J33FileInputTest {

    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> callback = answers::add;

    @Test
    public void fileInput() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("papersdk://view/webview", "{\"url\":\"" + host.server.url() + "/form.html\",\"style\":\"view\"}");
        host.answer("papersdk://view/webview", 5000);
        WebViewLayout page = host.activity().findViewById(R.id.pcsdk_webview);
        WebView web = page.getWebView();
        Activity game = host.activity();

        // <input type=file accept="image/*">: the user picks between camera and album.
        AlertDialog menu = choose(host, web, "image/*");
        assertEquals(2, menu.getListView().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pcsdk_webview_select_take_photo), menu.getListView().getItemAtPosition(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pcsdk_webview_select_album), menu.getListView().getItemAtPosition(1));

        // Album: asks for the photos, opens the picker, and the picked image goes to the page.
        shadowOf(menu).clickOnItem(1);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, J34PermissionTest.asked(host));
        host.handle("grant");
        ShadowActivity.IntentForResult pick = started(host, game);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        host.idle();
        assertArrayEquals(new Uri[]{picked}, last());

        // Camera: asks for the camera, then takes the photo into the app's "web" folder, shared through the
        // app's file provider; the camera's OK hands that photo to the page.
        shadowOf(choose(host, web, "image/*")).clickOnItem(0);
        assertEquals(Manifest.permission.CAMERA, J34PermissionTest.asked(host));
        host.handle("grant");
        ShadowActivity.IntentForResult capture = started(host, game);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals("com.beltador.lysk.jp.pcsdk.takephoto", photo.getAuthority());
        assertTrue(photo.toString(), photo.getLastPathSegment().endsWith(".jpg"));
        shadowOf(game).receiveResult(capture.intent, Activity.RESULT_OK, null);
        host.idle();
        assertArrayEquals(new Uri[]{photo}, last());

        // A camera that is cancelled gives the page nothing; so does a menu that is cancelled.
        shadowOf(choose(host, web, "image/png")).clickOnItem(0);
        capture = started(host, game);
        shadowOf(game).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        host.idle();
        assertNull(last());
        choose(host, web, "image/*").cancel();
        host.idle();
        assertNull(last());

        // The camera taken away in the settings: the page gets nothing, and the user is told why.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(choose(host, web, "image/*")).clickOnItem(0);
        host.handle("wait 500");
        assertNull(last());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pcsdk_webview_denie_access_camera), ShadowToast.getTextOfLatestToast());

        // Any file: on Android 13+ for a game that targets it (as the manifest says, 34), only camera and album
        // are offered; a game built for an older Android also gets the file picker, which WebView's own intent
        // opens. (The manifest targets 34; the older target is set here.)
        assertEquals(2, choose(host, web, "").getListView().getCount());
        targetSdk(32);
        AlertDialog any = choose(host, web, "");
        assertEquals(3, any.getListView().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pcsdk_webview_select_file), any.getListView().getItemAtPosition(2));
        shadowOf(any).clickOnItem(2);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, J34PermissionTest.asked(host));
        host.handle("grant");
        ShadowActivity.IntentForResult file = started(host, game);
        assertEquals(Intent.ACTION_GET_CONTENT, file.intent.getAction());
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        shadowOf(game).receiveResult(file.intent, Activity.RESULT_OK, new Intent().setData(document));
        host.idle();
        assertArrayEquals(new Uri[]{document}, last());
        // Several files picked at once come in the result's clip data: the page gets all of them.
        shadowOf(choose(host, web, "")).clickOnItem(2);
        file = started(host, game);
        Uri second = Uri.parse("content://com.android.providers.downloads.documents/document/13");
        ClipData both = ClipData.newRawUri("files", document);
        both.addItem(new ClipData.Item(second));
        Intent several = new Intent();
        several.setClipData(both);
        shadowOf(game).receiveResult(file.intent, Activity.RESULT_OK, several);
        host.idle();
        assertArrayEquals(new Uri[]{document, second}, last());

        // The same input in WebviewActivity (activity style): its own result goes to its page.
        host.route("papersdk://view/webview", "{\"url\":\"data:text/html,<input type=file>\"}");
        host.answer("papersdk://view/webview", 5000);
        WebviewActivity activity = J32ActivityWebViewTest.launch(host).get();
        shadowOf(choose(host, activity.getWebView(), "image/*")).clickOnItem(1);
        pick = started(host, activity);
        Uri other = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/8");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(other));
        host.idle();
        assertArrayEquals(new Uri[]{other}, last());
    }

    private static void targetSdk(int version) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.targetSdkVersion = version;
    }

    /** The page's file input is tapped: WebView asks its chrome client, which shows the choice. */
    private AlertDialog choose(GameHost host, WebView web, String accept) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(web, callback, params(accept)));
        host.idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        assertTrue(menu != before && menu.isShowing());
        return menu;
    }

    private Uri[] last() {
        assertTrue("the page got no answer", !answers.isEmpty());
        return answers.remove(answers.size() - 1);
    }

    private static ShadowActivity.IntentForResult started(GameHost host, Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        ShadowActivity.IntentForResult started;
        // (the system permission dialogs asked on the way are started for a result too)
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) == null
                || "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing started for a result");
            }
            host.idle();
            Thread.sleep(20);
        }
        return started;
    }

    /** What WebView hands the chrome client for an input with this accept attribute. */
    private static WebChromeClient.FileChooserParams params(String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(accept.isEmpty() ? "*/*" : accept);
                return intent;
            }
        };
    }
}
