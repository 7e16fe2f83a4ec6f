/*
 * A full-screen dialog that holds a WebView. loadUrl only records the URL, and the first show
 * loads it once. setContentView must run before show so the WebView has been found.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.FillScreenDialog;

public class WebViewDialog extends FillScreenDialog {
	private boolean isUrlLoaded;
	private String mUrl;
	private WebView mWebView;

	public WebViewDialog(Context context) {
		super(context);
	}

	/**
	 * Looks up the WebView by the pcsdk_webview id first and falls back to paper_webview, so
	 * either layout can be used.
	 */
	private void init() {
		mWebView = (WebView) findViewById(R.id.pcsdk_webview);
		if(null==mWebView){
			mWebView = (WebView) findViewById(R.id.paper_webview);
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void loadUrl(String url) {
		mUrl = url;
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The WebView is destroyed whenever the dialog stops.
	 */
	@Override
	protected void onStop() {
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onStop();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		init();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		init();
	}

	@Override
	public void show() {
		if (!isUrlLoaded && null != mUrl) {
			mWebView.loadUrl(mUrl);
			isUrlLoaded = true;
		}
		super.show();
	}
}
