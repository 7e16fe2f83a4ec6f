/*
 * Saves an image supplied by the page to the device album, gated on the media-images permission. A
 * one-entry "status" map rides in the reply bean and is set to 0, -1 or -2 before each reply. The
 * permission lookup picks the path: granted saves at once, askable requests first and saves only
 * on grant, anything else replies with -2. The file write runs in io(), and its outcome comes back
 * through a FileUtil callback.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.Results;

import java.util.HashMap;
import java.util.Map;

public class SaveImageCommand extends BaseJsCommand {


    /**
     * These are the values written into the reply's "status" entry: -1 for a failed save, -2 for a
     * denied permission, 0 for success.
     */
    public final static int AlbumSaveStateError = -1;
    public final static int AlbumSavePermissionDenied = -2;
    public final static int AlbumSaveStateSuccess = 0;


    /**
     * Looks up targetPermission in parallel permissions/results arrays and reads only its first
     * matching index; if it is absent the result is false. Example: ["A","B"] with [-1,0] and
     * target "B" gives true.
     */
    private boolean isPermissionGranted(String targetPermission, String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(targetPermission)) {
                return results[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        JSONObject jObj = JSON.parseObject(param.getArgs());
        // img is turned into text with String.valueOf only when the save actually runs.
        Object img = jObj.get("img");
        JSCallbackBean bean = new JSCallbackBean(param.getId());
        Map<String, Object> data = new HashMap<>(1);
        // The status starts as success. The map is held by reference in the bean, so each later
        // put changes what the next reply carries.
        data.put("status", AlbumSaveStateSuccess);
        bean.setData(data);
        String permission = Manifest.permission.READ_MEDIA_IMAGES;

        PermissionInfoUtils.getPermissionInfo(permission, new IGetPermissionInfoCallback() {
            @Override
            public void result(PermissionInfo info) {
                if (info.isGranted() || info.isAsk()) {
                    // One callback is built here and shared by both the direct save and the save
                    // after a grant.
                    FileUtil.SaveFileCallback callback = new FileUtil.SaveFileCallback() {
                        @Override
                        public void onFailed(Context context, Throwable e) {
                            data.put("status", AlbumSaveStateError);
                            bridge.sendToWeb(Results.error(bean, e));
                        }

                        @Override
                        public void onSuccess(Context context, String filePath) {
                            data.put("status", AlbumSaveStateSuccess);
                            bridge.sendToWeb(Results.success(bean));
                        }
                    }.main();

                    if (info.isGranted()) {
                        PGLog.d("SaveImageCommand: permission is already granted");
                        // The save runs on an io() task; the result reaches the page only through
                        // the callback above.
                        io(() -> FileUtil.saveImageDirect(context, String.valueOf(img), callback));
                        return;
                    }

                    PGLog.d("SaveImageCommand: requestPermission");
                    PermissionProcessor.requestPermission(permission, new IPermissionGrantCallback() {
                        @Override
                        public void result(int grantResult) {
                            // Only an exact PERMISSION_GRANTED result leads to a save. Any other
                            // code replies with status -2 and a message naming the permission.
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                io(() -> FileUtil.saveImageDirect(context, String.valueOf(img), callback));
                            } else {
                                data.put("status", AlbumSavePermissionDenied);
                                bridge.sendToWeb(Results.error(bean, permission + " denied"));
                            }
                        }
                    });
                } else {
                    // The permission is neither granted nor askable, so the bean is sent directly
                    // with status -2 and is not wrapped by Results.error.
                    data.put("status", AlbumSavePermissionDenied);
                    bridge.sendToWeb(bean);
                }
            }
        });
    }
}
