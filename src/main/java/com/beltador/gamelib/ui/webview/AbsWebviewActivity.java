/*
 * Base activity for web pages that turns calls from a JavaScript bridge into activity actions:
 * closing, taking a screenshot and sharing. It also starts a system file picker and passes the
 * picker's result to the subclass. Subclasses supply two methods: handleChooseImage, which
 * receives the picked file, and screenShotCB, which learns whether the screenshot was saved.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.utils.FileUtil;

public abstract class AbsWebviewActivity extends Activity {
    protected final String JS_BRIDGE_NAME = "PGJSBridge";
    protected JSBridge mJSBridge;
    private String IMAGE_CHOOSE_TITLE = "choose_image";
    private ShareData mShareParams;
    /**
     * This request code links the picker started in openFileChooseProcess to the matching branch
     * in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    public abstract void handleChooseImage(int requestCode, int resultCode, Intent data);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is forwarded, with resultCode unchanged, so the subclass
        // must handle cancelled picks itself.
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                handleChooseImage(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge exists only after onCreate runs, so subclasses should use mJSBridge after
        // calling super.onCreate.
        mJSBridge = new JSBridge(new JSBridge.JSListener() {
            @Override
            public void finish() {
                AbsWebviewActivity.this.finish();
            }

            @Override
            public void screenShot() {
                // The page calls this on the bridge's thread; views are drawn on the main thread.
                runOnUiThread(() -> {
                    View dView = AbsWebviewActivity.this.getWindow().getDecorView();
                    dView.setDrawingCacheEnabled(true);
                    // Dropping the old cache before rebuilding makes each screenshot capture the
                    // current screen rather than an earlier one.
                    dView.destroyDrawingCache();
                    dView.buildDrawingCache();
                    Bitmap bitmap = dView.getDrawingCache();
                    screenShotCB(FileUtil.saveShareBitmap(bitmap));
                });
            }

            @Override
            public void share(ShareData params) {
                // The parameters are kept on the activity before they are handed to PCShare.
                mShareParams = params;
                PCShare.getInstance().share(params);
            }
        });
    }

    protected void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, IMAGE_CHOOSE_TITLE), FILE_CHOOSER_RESULT_CODE);
    }

    public abstract void screenShotCB(boolean saved);
}
