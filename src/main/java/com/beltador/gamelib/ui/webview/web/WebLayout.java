/*
 * Hosts a WebView under a WebIndicator next to a network error panel, and keeps the three in step
 * as pages load. The WebViewClient shows the back view only when there is history and sets the
 * title from the page. On a load error it hands off to setNetworkError, which swaps the WebView
 * for the error panel. The WebChromeClient drives the indicator's progress bar. One refresh
 * listener, shared by the panel's button and the indicator's refresh view, restores the WebView
 * and reloads.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.R;

public class WebLayout extends LinearLayout {

	private View networkErrorLayout;
	private TextView networkErrorTips;
	private View refreshButton;
	private WebView webView;
	private WebIndicator indicator;
	private ProgressBar mProgressBar;

	public WebLayout(final Context context) {
		this(context, null, 0);
	}

	public WebLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.paper_activity_webview, this);
		indicator = (WebIndicator) findViewById(R.id.indicator);
		webView = (WebView) findViewById(R.id.paper_webview);
		networkErrorLayout = findViewById(R.id.paper_layout_network_error);
		networkErrorTips = (TextView) findViewById(R.id.paper_tv_error_tips);
		refreshButton = findViewById(R.id.paper_btn_refresh);
		final View mRefreshView = indicator.getRefreshView();
		// This is the indicator's own progress bar, the same object setNetworkError reaches
		// through indicator.getProgressBar().
		mProgressBar = indicator.getProgressBar();
		// Undoes what setNetworkError did: it hides the error panel, shows the WebView, and clears
		// the title and progress, then reloads the current page. The refresh view stays visible
		// until a page with a title finishes.
		final OnClickListener refreshListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				networkErrorLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				indicator.setTitle("");
				mProgressBar.setProgress(0);
				webView.reload();
				mRefreshView.setVisibility(VISIBLE);
			}
		};
		refreshButton.setOnClickListener(refreshListener);
		mRefreshView.setOnClickListener(refreshListener);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				indicator.getBackView().setVisibility(
						view.canGoBack() ? View.VISIBLE : View.GONE);
				String title = view.getTitle();
				// The title is applied only while the error panel is hidden, so a page finishing
				// after an error neither replaces the cleared title nor hides the refresh view.
				if (!TextUtils.isEmpty(title)
						&& View.GONE == networkErrorLayout.getVisibility()) {
					indicator.setTitle(title);
					indicator.getRefreshView().setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				PGLog.d("onReceivedError: "+errorCode+", "+description+", "+failingUrl);
				setNetworkError(errorCode);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// At 100 the bar is hidden rather than shown full. For example, 40 shows the bar
				// at 40, and a later 100 hides it until the next load reports a lower value.
				if (newProgress == 100) {
					mProgressBar.setVisibility(GONE);
				} else {
					mProgressBar.setProgress(newProgress);
					mProgressBar.setVisibility(VISIBLE);
				}
			}
		});
	}

	private void setNetworkError(int errorCode) {
		indicator.setTitle("");
		indicator.getRefreshView().setVisibility(VISIBLE);
		indicator.getProgressBar().setProgress(0);
		webView.setVisibility(GONE);
		// The errorCode fills the %s slot of the fixed message shown in the panel.
		networkErrorTips.setText(String.format(
				"\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u8054\u7cfb\u5ba2\u670d\u3010%s\u3011", errorCode));
		networkErrorLayout.setVisibility(View.VISIBLE);
	}

	public WebIndicator getIndicator() {
		return indicator;
	}

	public View getNetworkErrorLayout() {
		return networkErrorLayout;
	}

	public TextView getNetworkErrorTips() {
		return networkErrorTips;
	}

	public View getRefreshButton() {
		return refreshButton;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setOnBackViewClickListener(OnClickListener onClickListener) {
		indicator.getBackView().setOnClickListener(onClickListener);
	}

	public void setOnExitViewClickListener(OnClickListener onClickListener) {
		indicator.getExitButton().setOnClickListener(onClickListener);
	}

}
