/*
 * Connects one WebView to its hosting Activity and window for the operations the page can request.
 * The constructor installs a file-chooser client and a long-press listener on the WebView.
 * Navigation, reload and close are posted to the main thread, and share parses page JSON and
 * replies through sendToWeb. Permission requests keep one pending callback that
 * onRequestPermissionsResult delivers once and then clears. The owner must forward its activity
 * and permission results into this object for file picking and permission callbacks to complete.
 */
package com.beltador.gamelib.ui.webview.js.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.fileinput.AcceptTypeManager;
import com.beltador.gamelib.ui.webview.js.WebWindowController;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ToastUtils;

public class ViewJsBridge extends BaseJsBridge implements View.OnLongClickListener {
    private Activity activity;
    private WebView mWebView;
    private Context context;
    private String mLaunchParameters;
    private WebWindowController webWindow;
    private final AcceptTypeManager acceptTypeManager;
    private final WindowManager wm;
    /**
     * Only one pending callback is held; a second request before the first result replaces it.
     */
    private ActivityCompat.OnRequestPermissionsResultCallback callback;

    /**
     * The context of controlView must be an Activity, or the cast below throws ClassCastException.
     */
    public ViewJsBridge(WebView webView, final View controlView, String launchParameters, WebWindowController webWindow) {
        mWebView = webView;
        context = controlView.getContext();
        this.webWindow = webWindow;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        activity = (Activity) controlView.getContext();
        mLaunchParameters = launchParameters;
        acceptTypeManager = new AcceptTypeManager(activity);
        // Replaces any WebChromeClient set on this WebView earlier.
        webView.setWebChromeClient(new ChooseFileWebChromeClient());
        webView.setOnLongClickListener(this);
    }

    /**
     * Forwards page file-input requests to AcceptTypeManager after telling it which type filter to
     * use.
     */
    class ChooseFileWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes.length > 0) {
                String acceptType = acceptTypes[0];
                acceptTypeManager.setAcceptType(acceptType);
            } else {
                acceptTypeManager.setAcceptType("*/*");
            }
            return acceptTypeManager.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public void back() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Steps back through page history while there is any; on the first page the whole
                // window closes instead.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void finish() {
        webWindow.close();
    }

    @Override
    public void closePage() {
        runOnUiThread(this::finish);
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
     * The host Activity must forward its onActivityResult here, or AcceptTypeManager never sees
     * the result of the chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        acceptTypeManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = mWebView.getHitTestResult();
        if (null == result) {
            return false;
        }
        // Offers saving only for a plain image or an image link. Returning true consumes the long
        // press, while any other target returns false so normal handling continues.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            new AlertDialog.Builder(context)
                    .setItems(new String[]{context.getString(R.string.pcsdk_webview_save)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For these hit types getExtra holds the image URL; when it is empty,
                            // an error toast is shown instead of saving.
                            if (TextUtils.isEmpty(result.getExtra())) {
                                ToastUtils.dzCenterToast(context, context.getString(R.string.pcsdk_webview_save_error));
                                return;
                            }
                            FileUtil.saveImage(activity, result.getExtra());
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Cleared after one delivery, so a later result with no new request is not passed to
            // the old callback.
            callback = null;
        }
    }

    @Override
    public void refreshPage() {
        runOnUiThread(mWebView::reload);
    }

    @Override
    public void requestPermission(String permission, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        // Stored before the request so onRequestPermissionsResult can find it, which only happens
        // if the Activity forwards its result to this bridge.
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public void share(String handleId, String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareData shareData;
                // Malformed JSON is answered through Results.error with the parser's message; a
                // null parse result gets ret -1 with msg data error.
                try {
                    shareData = JSON.parseObject(params, ShareData.class);
                } catch (Exception e) {
                    JSCallbackBean result = new JSCallbackBean(handleId);
                    sendToWeb(Results.error(result, e.getMessage()));
                    return;
                }
                if (shareData == null) {
                    JSCallbackBean result = new JSCallbackBean(handleId);
                    result.setRet(-1);
                    result.setMsg("data error");
                    sendToWeb(result);
                    return;
                }
                // Marks the request as coming from the web page and attaches the page's handle id
                // before passing it to PCShare.
                shareData.setWebShare(true);
                shareData.setHandleId(handleId);
                PCShare.getInstance().share(shareData, new PCShare.ShareListener() {
                    @Override
                    public void result(String handleId, ShareResult shareResult) {
                        // Uses the handleId that PCShare hands to the listener, not the outer one,
                        // to address the reply.
                        JSCallbackBean result = new JSCallbackBean(handleId);
                        // A null ShareResult is reported as ret -1 with msg not support. Otherwise
                        // ret is 0 and the result is the data, which sendToWeb then JSON- and
                        // URL-encodes.
                        if (shareResult == null) {
                            result.setRet(-1);
                            result.setMsg("not support");
                        } else {
                            result.setRet(0);
                            result.setMsg("success");
                            result.setData(shareResult);
                        }
                        sendToWeb(result);
                    }
                });
            }
        });
    }

    /**
     * show and hide call the window directly without posting to the main thread, unlike back,
     * closePage and refreshPage.
     */
    @Override
    public void show() {
        webWindow.show();
    }

    @Override
    public void hide() {
        webWindow.hide();
    }
}
