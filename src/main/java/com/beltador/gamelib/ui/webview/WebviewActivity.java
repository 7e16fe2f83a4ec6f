/*
 * Shows a web page inside the SDK and serves as the native side of a JavaScript bridge. Callers
 * launch it with the static go methods, which put an OpenWebParams object as JSON into the intent.
 * onCreate reads it back, applies the window and navigation options, sets up the WebView and its
 * clients, and registers a WebviewJsBridge as androidBridge before it checks and loads the start
 * URL. Page script reaches native code through that bridge. Results go back through sendToWeb and
 * callJs as calls to onNativeMessage on the UI thread. A static weak reference to the newest
 * instance lets close finish the page from anywhere.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.ui.webview.fileinput.AcceptTypeManager;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.ResourceHelper;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WebviewActivity extends Activity implements IJsBridge {

    /**
     * Intent extra key under which the launch options travel as a JSON string.
     */
    private static final String Params = "Params";
    /**
     * Permission callbacks waiting for the next permission result, kept in insertion order; adding
     * the same callback twice stores it once. onRequestPermissionsResult invokes all of them and
     * then clears the set, whatever request code arrived.
     */
    private final LinkedHashSet<ActivityCompat.OnRequestPermissionsResultCallback> callbacks = new LinkedHashSet<ActivityCompat.OnRequestPermissionsResultCallback>();
    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View mNetworkErrorView;
    private TextView mNetworkErrorTipsView;
    private OpenWebParams mOpenWebParams;
    private View mRefreshView;
    /**
     * Raw JSON from the launch intent, kept so getLaunchParameters can return the options exactly
     * as they were sent.
     */
    private String mLaunchParameters;
    private AcceptTypeManager acceptTypeManager;
    /**
     * Weak reference to the most recently created instance, so a finished page can still be
     * garbage-collected. onCreate replaces it and onDestroy clears it.
     */
    private static WeakReference<Activity> reference = new WeakReference<Activity>(null);

    /**
     * Finishes the newest page if it is still reachable. It does nothing when no instance was
     * created or the instance was collected. The method is synchronized on the class.
     */
    public synchronized static void close() {
        if (reference.get() != null) {
            reference.get().finish();
        }
    }

    /**
     * Serializes the whole options object, not only the URL, so every field reaches onCreate
     * through the Params extra.
     */
    public static void go(Context context, OpenWebParams openWebParams) {
        go(context, openWebParams.getUrl(), JSON.toJSONString(openWebParams));
    }

    /**
     * Wraps a bare URL in default options.
     */
    public static void go(Context context, String url) {
        OpenWebParams params = new OpenWebParams();
        params.setUrl(url);
        go(context, params);
    }

    public static void go(Context context, String location, String params) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(Params, params);
        // An activity started from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://");
    }

    private static boolean isHttps(String url) {
        return url.startsWith("https://");
    }

    /**
     * onCreate calls this before anything else because every later step reads mOpenWebParams.
     */
    private void parseParams() {
        mLaunchParameters = getIntent().getStringExtra(Params);
        mOpenWebParams = JSON.parseObject(mLaunchParameters, OpenWebParams.class);
    }

    /**
     * Replaces the WebView with the error panel and formats the integer errorCode into the
     * placeholder of the pcsdk_webview_network_error string. The refresh click listener in
     * onCreate reverses each of these changes.
     */
    private void setNetworkError(int errorCode) {
        mTitleView.setText("");
        mRefreshView.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mWebView.setVisibility(View.GONE);
        mNetworkErrorTipsView.setText(String.format(ResourceHelper.getString(this, "pcsdk_webview_network_error"), Integer.valueOf(errorCode)));
        mNetworkErrorView.setVisibility(View.VISIBLE);
    }

    private void shouldOpenUrl(WebView webView, final String url) {
        if (isHttp(url) || isHttps(url)) {
            // A local weak reference to this page, separate from the static field. It is checked
            // again after the network call returns, before the page is touched.
            final WeakReference<Activity> reference = new WeakReference<Activity>(this);
            new Thread(() -> {
                try {
                    URL u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    String urlstr = conn.getHeaderField("location");
                    if (urlstr == null && reference.get() != null) {
                        // Results are applied through webView.post so the toast, finish and
                        // loadUrl all run on the UI thread. The step is skipped if the page was
                        // collected or started finishing in the meantime.
                        webView.post(() -> {
                            if (reference.get() == null || reference.get().isFinishing()) {
                                return;
                            }
                            if (isHttp(url)) {
                                showToast(R.string.pcsdk_webview_httpurl);
                                finish();
                            } else {
                                webView.loadUrl(url);
                            }
                        });
                    } else {
                        shouldOpenUrl(webView, urlstr);
                    }
                } catch (Exception e) {
                    // A bad URL or a network failure is only printed, so no page is loaded.
                    e.printStackTrace();
                }
            }).start();
            return;
        }
        runOnUiThread(() -> webView.loadUrl(url));
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Serializes v to JSON and then URL-encodes it as UTF-8. Null input, or an unsupported
     * encoding, returns null. For example the string ok becomes "ok" as JSON and %22ok%22 once
     * encoded.
     */
    public static String urlEncode(Object v) {
        if (v == null) {
            return null;
        }
        try {
            return URLEncoder.encode(JSON.toJSONString(v), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Bridge command, posted to the UI thread because WebView methods must run there. It goes back
     * in page history when it can and closes the page otherwise.
     */
    @Override
    public void back() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds a javascript: URL that calls func. With no params the call is func(). Otherwise each
     * param is JSON-serialized, the results are joined with commas, and the whole list is wrapped
     * in one single-quoted string, so the page receives a single string argument. For example,
     * params "a" and 7 give javascript:f('"a",7'). evaluateJavascript is used from API 19 and
     * loadUrl below that. The script runs at once on the main thread and is posted there from any
     * other thread.
     */
    @Override
    public void callJs(final String func, final Object... params) {
        String code;
        if (params == null || params.length == 0) {
            code = String.format("javascript:%s()", func);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                sb.append(JSON.toJSONString(params[i]));
                if (i < params.length - 1) {
                    sb.append(',');
                }
            }
            code = String.format("javascript:%s('%s')", func, sb.toString());
        }
        PGLog.e(code);
        final String jsCommand = code;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(jsCommand, null);
                } else {
                    mWebView.loadUrl(jsCommand);
                }
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    @Override
    public void closePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public String getLaunchParameters() {
        return mLaunchParameters;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Passes the result to every SDK lifecycle listener first, then to acceptTypeManager, which
     * also handles onShowFileChooser for this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityLifecycleListener> activityLifeCycleListener = PCSDK.getInstance().getActivityLifeCycleListener();
        for (ActivityLifecycleListener listener : activityLifeCycleListener) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
        acceptTypeManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so close can finish this page even while onCreate is still building it.
        reference = new WeakReference<>(this);
        parseParams();
        acceptTypeManager = new AcceptTypeManager(this);
        WebManager.register(this);
        // Push style "2" picks the right-to-left page animation. Any other value, including null,
        // uses the default enter animation.
        if ("2".equals(mOpenWebParams.getPushStyle())) {
            overridePendingTransition(ResourceHelper.getAnimId(WebviewActivity.this, "paper_page_from_right_to_left"),
                    ResourceHelper.getAnimId(WebviewActivity.this, "dz_silent"));
        } else {
            overridePendingTransition(ResourceHelper.getAnimId(WebviewActivity.this, "dz_enter"),
                    ResourceHelper.getAnimId(WebviewActivity.this, "dz_silent"));
        }
        if (mOpenWebParams.isStayAwake()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // requestWindowFeature must run before setContentView, so the status-bar choice is applied
        // before super.onCreate and before the layout is set.
        if (!mOpenWebParams.isShowStatusBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(WebviewActivity.this, "paper_activity_webview"));
        // The title bar is shown only when the options ask for a navigation bar.
        findViewById(ResourceHelper.getId(WebviewActivity.this, "pc_webview_title_rl"))
                .setVisibility(mOpenWebParams.isShowNavigationBar() ? View.VISIBLE : View.GONE);
        final View backView = findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_back"));
        mRefreshView = findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_title_refresh"));
        mTitleView = (TextView) findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_title"));
        View btn_exit = findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_exit"));
        mProgressBar = (ProgressBar) findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_progress_bar"));
        mWebView = (WebView) findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_webview"));
        mNetworkErrorView = findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_layout_network_error"));
        mNetworkErrorTipsView = (TextView) findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_tv_error_tips"));
        View btn_refresh = findViewById(ResourceHelper.getId(WebviewActivity.this, "paper_btn_refresh"));

        // Same rule as the hardware back key: step back in history first, and close only when
        // there is no history.
        backView.setOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        btn_exit.setOnClickListener(view -> finish());

        // Shared by the error panel's button and the title-bar refresh icon. It restores the
        // WebView, clears the title and progress, and reloads. The refresh icon stays visible
        // until onPageFinished hides it along with a real title.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetworkErrorView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mTitleView.setText("");
                mProgressBar.setProgress(0);
                mWebView.reload();
                mRefreshView.setVisibility(View.VISIBLE);
            }
        };
        btn_refresh.setOnClickListener(onClickListener);
        mRefreshView.setOnClickListener(onClickListener);

        // Remote debugging of web content is turned on only from API 19 and only in SDK debug
        // mode. The setting is static, so it applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PCSDK.getInstance().isDebugMode(this)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//开启javascript
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS弹窗
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // Appends an SDK token made of the app id and the SDK version to the default user agent.
        // For example, app id 1001 and version 2.0 end the string with /1001/2.0.
        settings.setUserAgentString(settings.getUserAgentString() + String.format(" DeutolsWebSDK/%s/%s", Integer.valueOf(PCSDK.getInstance().getAppId()), BuildConfig.SDK_VERSION));

        mWebView.setWebViewClient(new WebViewClient() {

            // After each load, the back arrow is shown only if there is history. The page title
            // replaces the header only when the title is non-empty and the error panel is hidden,
            // and only in that case is the refresh icon hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                backView.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                String webTitle = view.getTitle();
                if (!TextUtils.isEmpty(webTitle) && View.GONE == mNetworkErrorView.getVisibility()) {
                    mTitleView.setText(webTitle);
                    mRefreshView.setVisibility(View.GONE);
                }
            }

            // Switches to the error panel with the failing code. The description and URL are only
            // logged.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PGLog.d("onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
                setNetworkError(errorCode);
            }

            // HTTP error statuses are only logged. The page stays visible and no error panel
            // appears.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (errorResponse == null) {
                    return;
                }
                PGLog.d("onReceivedHttpError: " + errorResponse.getStatusCode());
            }

            // Asks the user about a certificate error. Continue calls proceed and cancel calls
            // cancel, so the load waits until the dialog is answered.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Context context = WebviewActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                builder.setMessage(ResourceHelper.getString(context, "pcsdk_webview_ssl_error"));
                builder.setPositiveButton(ResourceHelper.getString(context, "pcsdk_webview_continue"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(ResourceHelper.getString(context, "pcsdk_webview_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            //拦截Url跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Decides which navigations stay in the WebView. Plain http links are blocked with
                // a warning. https returns false, so the WebView loads it itself. Any other
                // scheme, such as a tel: link, is sent in a new task to an installed app through
                // ACTION_VIEW, or answered with a toast when no app resolves it. In both of those
                // cases true stops the WebView from loading it.
                PGLog.d("shouldOverrideUrlLoading: " + s);
                if (isHttp(s)) {
                    showToast(R.string.pcsdk_webview_httpurl);
                    return true;
                }

                if (s.startsWith("http://") || s.startsWith("https://")) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);

                if (activities != null && activities.size() > 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    showToast("This operation is not supported.");
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            //获取网页进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value updates the bar and shows it again, so
                // a reload brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setProgress(newProgress);//设置进度值
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView paramWebView, ValueCallback<Uri[]> paramValueCallback,
                                             FileChooserParams paramFileChooserParams) {
                String[] acceptTypes = paramFileChooserParams.getAcceptTypes();
                if (acceptTypes.length > 0) {
                    String type = acceptTypes[0];
                    acceptTypeManager.setAcceptType(type);
                } else {
                    acceptTypeManager.setAcceptType("*/*");
                }
                return acceptTypeManager.onShowFileChooser(paramWebView, paramValueCallback, paramFileChooserParams);
            }
        });
        // A long press on an image opens a save dialog. The hit result's extra holds the image
        // source passed to FileUtil.saveImage, and an empty extra shows an error toast instead.
        // Returning false for other targets keeps the default long-press behaviour.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View w) {
                final WebView.HitTestResult result = mWebView.getHitTestResult();
                if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    final Activity activity = WebviewActivity.this;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setItems(new String[]{getString(R.string.pcsdk_webview_save)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (TextUtils.isEmpty(result.getExtra())) {
                                ToastUtils.dzCenterToast(activity, getString(R.string.pcsdk_webview_save_error));
                                return;
                            }
                            FileUtil.saveImage(activity, result.getExtra());
                        }
                    });
                    dialog.show();
                    return true;
                }
                return false;
            }
        });

        // Exposes the bridge to page script as window.androidBridge. The start URL is loaded last,
        // after the clients and the bridge are attached.
        mWebView.addJavascriptInterface(new WebviewJsBridge(mOpenWebParams, this), "androidBridge");
        shouldOpenUrl(mWebView, mOpenWebParams.getUrl());
    }

    @Override
    protected void onDestroy() {
        // Unregisters from WebManager and clears the static reference. Then, if the WebView was
        // created, it tells PCRouter and releases the WebView with removeAllViews and destroy
        // before the superclass call.
        WebManager.remove(this);
        reference.clear();
        if (mWebView != null) {
            PCRouter.onWebViewClosed();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks page history first. Only with no history left does the activity
        // handle the key and close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * SDK listeners see the result first, then every callback queued by requestPermission. The
     * queue is emptied afterwards, so each queued callback fires once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<ActivityLifecycleListener> activityLifeCycleListener = PCSDK.getInstance().getActivityLifeCycleListener();
        for (ActivityLifecycleListener listener : activityLifeCycleListener) {
            listener.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        final Set<ActivityCompat.OnRequestPermissionsResultCallback> set = callbacks;
        for (ActivityCompat.OnRequestPermissionsResultCallback item : set) {
            item.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        set.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        PCShare.getInstance().handleShareBack();
    }

    @Override
    public void refreshPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    @Override
    public void requestPermission(String permission, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        // The callback is queued before the request for the single permission. It fires on the
        // next permission result, whatever its request code.
        callbacks.add(callback);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Adds the javascript: prefix when it is missing, so foo() becomes javascript:foo(). Unlike
     * callJs, it always posts to the UI thread, even from the main thread, and does nothing if
     * there is no WebView.
     */
    @Override
    public void runScript(String code) {
        runOnUiThread(() -> {
            String script = code;
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            if (!script.startsWith("javascript:")) {
                script = "javascript:" + script;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * Sends a copy, so the caller's bean is left unchanged. The id and ret are copied as they are,
     * while msg and data are JSON-serialized and URL-encoded. Encoding turns quotes into percent
     * escapes, so the values cannot end the single-quoted argument that callJs builds. The page
     * receives them encoded.
     */
    @Override
    public void sendToWeb(JSCallbackBean callbackBean) {
        JSCallbackBean clone = new JSCallbackBean(callbackBean.getHandleId());
        clone.setRet(callbackBean.getRet());
        clone.setMsg(urlEncode(callbackBean.getMsg()));
        clone.setData(urlEncode(callbackBean.getData()));
        callJs("onNativeMessage", clone);
    }

    /**
     * Parses data into ShareData on the UI thread and reports every outcome to the page under id.
     * A parse exception sends an error carrying its message, and a null result sends ret -1 with
     * "data error". Otherwise the share is flagged as a web share and tagged with id. The listener
     * then reports ret -1 "not support" when there is no result, or ret 0 with the result data.
     */
    @Override
    public void share(final String id, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareData shareData;
                try {
                    shareData = JSON.parseObject(data, ShareData.class);
                } catch (Exception e) {
                    JSCallbackBean clone = new JSCallbackBean(id);
                    sendToWeb(Results.error(clone, e.getMessage()));
                    return;
                }
                if (shareData == null) {
                    JSCallbackBean jsCallbackBean = new JSCallbackBean(id);
                    jsCallbackBean.setRet(-1);
                    jsCallbackBean.setMsg("data error");
                    WebviewActivity.this.sendToWeb(jsCallbackBean);
                    return;
                }
                shareData.setWebShare(true);
                shareData.setHandleId(id);
                PCShare.getInstance().share(shareData, new PCShare.ShareListener() {
                    @Override
                    public void result(String handleId, ShareResult shareResult) {
                        JSCallbackBean jsCallbackBean = new JSCallbackBean(handleId);
                        if (shareResult == null) {
                            jsCallbackBean.setRet(-1);
                            jsCallbackBean.setMsg("not support");
                        } else {
                            jsCallbackBean.setRet(0);
                            jsCallbackBean.setMsg("success");
                            jsCallbackBean.setData(shareResult);
                        }
                        WebviewActivity.this.sendToWeb(jsCallbackBean);
                    }
                });
            }
        });
    }
}
