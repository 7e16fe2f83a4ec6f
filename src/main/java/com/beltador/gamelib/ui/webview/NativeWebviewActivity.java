/*
 * Hosts a full-screen WebView that loads the URL from the "url" intent extra and registers the
 * inherited JS bridge. It shows the page title in a header and relays file-chooser requests from
 * the page to a native picker. Only one of two upload callbacks is pending at a time: the Uri[]
 * form for Lollipop and later, and the single Uri form for older WebViews. handleChooseImage
 * delivers the result and clears whichever callback was set. Back presses step through web history
 * before closing the activity.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.FileUtil;

public class NativeWebviewActivity extends AbsWebviewActivity {

    /**
     * Set by the legacy openFileChooser overloads, cleared once a result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser, cleared in onActivityResultAboveL after delivery.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private NativeWebview mNativeWebview;

    private int getStatusBarHeight(Context context) {
        // Looks up the system "status_bar_height" dimension by name and returns 0 when it is
        // absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (mUploadMessageAboveL == null)
            return;
        // Null results, for a cancel or a failed pick, still reach the WebView so it knows no file
        // was chosen.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent has both clip items and a data string, the single data URI
                // replaces the clip list.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageAboveL.onReceiveValue(results);
        // Clearing the callback means a second result for the same request is ignored.
        mUploadMessageAboveL = null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dz_silent, R.anim.dz_exit);
    }

    @Override
    public void handleChooseImage(int requestCode, int resultCode, Intent data) {
        if (mUploadMessage == null && mUploadMessageAboveL == null)
            return;
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // The Lollipop callback takes precedence; only one is expected to be set.
        if (mUploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    public void onBack() {
        // Instrumentation.sendKeyDownUpSync cannot run on the main thread, so it is sent from a
        // new thread. The injected BACK key then reaches onKeyDown, which steps back through web
        // history first.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter animation applies to this activity's opening.
        overridePendingTransition(R.anim.dz_enter, R.anim.dz_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_webview);
        Window window = getWindow();
        // 布局延伸到状态栏下，状态栏背景为白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The layout extends under the status bar, which is drawn white by the window.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        // Luminance of white is 1.0, so on API 23 and above the dark status-bar icon flag is
        // chosen.
        double brightness = ColorUtils.calculateLuminance(Color.WHITE);
        if (brightness >= 0.5 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        mNativeWebview = (NativeWebview) findViewById(R.id.native_wb);
        // The inherited bridge object becomes reachable from page JavaScript under JS_BRIDGE_NAME.
        mNativeWebview.addJavascriptInterface(mJSBridge, JS_BRIDGE_NAME);
        mNativeWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true promises the callback will be answered, which handleChooseImage
                // does when the picker returns.
                mUploadMessageAboveL = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title falls back to the "title" intent extra; if both are empty,
                // the header is left as is.
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) findViewById(R.id.net_title)).setText(title);
                } else {
                    String s = getIntent().getStringExtra("title");
                    if (!TextUtils.isEmpty(s)) {
                        ((TextView) findViewById(R.id.net_title)).setText(s);
                    }
                }
            }

            // These openFileChooser overloads are not SDK overrides; older WebViews look them up
            // by signature and call them.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                openFileChooseProcess();
            }
        });
        mNativeWebview.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.return_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after super.onDestroy, when the activity no longer draws it.
        super.onDestroy();
        if (mNativeWebview != null) {
            mNativeWebview.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only while the WebView has history; otherwise default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mNativeWebview.canGoBack()) {
            mNativeWebview.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused and resumed in step with the activity.
        super.onPause();
        if (mNativeWebview != null) {
            mNativeWebview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNativeWebview != null) {
            mNativeWebview.onResume();
        }
    }

    @Override
    public void screenShotCB(final boolean saved) {
        // Posting to the WebView's thread allows this callback to be called from a background
        // thread. The page's onScreenShotCB receives FileUtil.SHARE_PATH on success or "failed"
        // otherwise.
        mNativeWebview.post(new Runnable() {
            @Override
            public void run() {
                mNativeWebview.loadUrl(saved ? "javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")"
                        : "javascript:onScreenShotCB(\"failed\")");
            }
        });

    }
}
