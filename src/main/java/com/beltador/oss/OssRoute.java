package com.beltador.oss;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.oss.arg.UploadArgs;
import com.beltador.oss.callback.RetryUploadCallback;

public class OssRoute {

    public static final String OSS_UPLOAD = "papersdk://api/oss/upload";

    public static void setDebug(boolean debug) {
        Oss.setDebug(debug);
    }

    public static boolean accept(String path, String params) {

        // Only an exact path match is handled. Returning true means the upload was started, not
        // that it succeeded.
        if (OSS_UPLOAD.equals(path)) {
            upload(path, params);
            return true;
        }

        return false;
    }

    public static void upload(String path, String params) {
        UploadArgs args = JSON.parseObject(params, UploadArgs.class);

        if (args.getNid() == null) {
            args.setNid(PCUser.getInstance().getNid());
        }

        if (args.getToken() == null) {
            args.setToken(PCUser.getInstance().getToken());
        }

        Oss.uploadAsync(args, new RetryUploadCallback(path, 1) {
            @Override
            protected void doRetry() {
                // The retry resubmits the same args and this same callback object.
                Oss.uploadAsync(args, this);
            }
        });
    }
}
