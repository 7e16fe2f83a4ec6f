// Stand-in for the Alibaba NUI speech SDK's recognition result (com.alibaba.idst.nui.AsrResult): the three
// fields AliyunASRBridge forwards to Unity.
package com.alibaba.idst.nui;

public class AsrResult {
    /** True for the last result of a dialog. */
    public boolean finish;
    /** 0 when recognition succeeded. */
    public int resultCode;
    /** The result as JSON text, {"payload":{"result":"<text>","duration":<ms>}}. */
    public String asrResult;

    public AsrResult(boolean finish, int resultCode, String asrResult) {
        this.finish = finish;
        this.resultCode = resultCode;
        this.asrResult = asrResult;
    }
}
