/*
 * Hosts a web page through a WebViewLayout instead of managing a WebView itself. onCreate applies
 * the window options from the JSON extra, just as WebviewActivity does, then sets a WebViewLayout
 * built from the raw JSON as its content. Activity results and permission results go to the SDK
 * lifecycle listeners first and then to the bridge proxy held by WebManager. The back key goes
 * straight to that proxy.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;

import java.util.List;

public class WebviewActivity2 extends Activity {

	/**
	 * Public, so launchers can put the JSON options under this same key.
	 */
	public static final String Params = "Params";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ActivityLifecycleListener> activityLifeCycleListener = PCSDK.getInstance().getActivityLifeCycleListener();
		for (ActivityLifecycleListener listener : activityLifeCycleListener) {
			listener.onActivityResult(this, requestCode, resultCode, data);
		}
		WebManager.getBridgeProxy().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes this activity directly. The proxy's back method decides what
		// happens.
		WebManager.getBridgeProxy().back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String params = getIntent().getStringExtra(Params);
		OpenWebParams webParams = JSON.parseObject(params, OpenWebParams.class);
		if ("2".equals(webParams.getPushStyle())) {
			overridePendingTransition(R.anim.paper_page_from_right_to_left, R.anim.dz_silent);
		} else {
			overridePendingTransition(R.anim.dz_enter, R.anim.dz_silent);
		}
		if (webParams.isStayAwake()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Must stay ahead of super.onCreate and setContentView, because requestWindowFeature has
		// to run before content is set.
		if (!webParams.isShowStatusBar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(new WebViewLayout(this, this, params));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		List<ActivityLifecycleListener> activityLifeCycleListener = PCSDK.getInstance().getActivityLifeCycleListener();
		for (ActivityLifecycleListener listener : activityLifeCycleListener) {
			listener.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		}
		WebManager.getBridgeProxy().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PCShare.getInstance().handleShareBack();
	}

}
