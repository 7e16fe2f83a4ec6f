package com.beltador.gamelib.Plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.Results;

public class PCShare implements PluginHolder {
    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static PCShare mInstance = null;
    /**
     * The share awaiting a result; share sets it and handleShareBack or intercepted clear it.
     */
    private ShareData mShareData;
    /**
     * A one-shot callback for web shares; handleWebShare calls it at most once and then drops it.
     */
    private ShareListener mShareListener;

    /**
     * The plugin for factory id 4; it stays null until init runs, or if a configured class fails
     * to load.
     */
    private IShare mShare;

    /**
     * Set when follow launches an external page, so the next resume reports a follow-back to
     * Unity.
     */
    private boolean following = false;

    public static PCShare getInstance() {
        if (mInstance == null)
            mInstance = new PCShare();
        return mInstance;
    }

    /**
     * Logs when the plugin is missing, so callers only need to pick the fallback path.
     */
    private boolean checkNotNull() {
        if (mShare == null)
            PGLog.d("share plugin is null");
        return mShare != null;
    }

    /**
     * @param type: 1:微信 2:QQ 3:QQ(key)
     */
    public void openApp(int type, String key) {
        PGLog.d("type = " + type + "  key = " + key);
        Intent intent;
        switch (type) {
            case 1:
                if (isAPPInstalled("com.tencent.mm")) {
                    Intent it = PCSDK.getInstance().getActivity().getPackageManager()
                            .getLaunchIntentForPackage("com.tencent.mm");
                    PCSDK.getInstance().getActivity().startActivity(it);
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(0, ""));
                } else
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(-3, "未安装微信"));
                break;
            case 2:
                if (isAPPInstalled("com.tencent.mobileqq")) {
                    Intent it = PCSDK.getInstance().getActivity().getPackageManager()
                            .getLaunchIntentForPackage("com.tencent.mobileqq");
                    PCSDK.getInstance().getActivity().startActivity(it);
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(0, ""));
                } else
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(-3, "未安装QQ"));
                break;
            // Type 3 builds a deep link by appending key, as given, to the end of a fixed, already
            // encoded link; key is checked only for emptiness.
            case 3:
                if (!isAPPInstalled("com.tencent.mobileqq")) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(-3, "未安装QQ"));
                    return;
                }
                if (TextUtils.isEmpty(key)) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(-4, "qqKey is null"));
                    return;
                }
                intent = new Intent();
                intent.setData(
                        Uri.parse(
                                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                                        + key));
                // A launch failure here, such as no activity to handle the link, becomes ret -1
                // with the exception message.
                try {
                    PCSDK.getInstance().getActivity().startActivity(intent);
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(0, ""));
                } catch (Exception e) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                            new BaseResult(-1, e.getMessage()));
                }
                break;
            default:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/share/wakeup",
                        new BaseResult(-4, "type error"));
                break;
        }
    }

    /**
     * With no listener, Unity gets the result either from the plugin or, on the next resume, as
     * the "share back" result of handleShareBack; with no plugin, ret -9 is sent at once.
     */
    public void share(ShareData shareData) {

        mShareData = shareData;
        if (checkNotNull()) {
            mShare.share(shareData);
        } else {
            PCSDK.getInstance()
                    .sendCB2Unity("papersdk://api/share",
                            Results.defaultError(-9, "not support"));
        }
    }

    /**
     * Marks the data as a web share so that handleShareBack routes its result to the listener
     * instead of Unity; without a plugin, the listener is called right away with a null result.
     */
    public void share(ShareData sharData, ShareListener listener) {
        mShareData = sharData;
        sharData.setWebShare(true);
        mShareListener = listener;
        if (checkNotNull()) {
            mShare.share(sharData);
        } else
            handleWebShare(mShareData.getHandleId(), null);
    }

    /**
     * True only when the package manager knows the package; an absent package throws
     * NameNotFoundException, which is logged and leaves packageInfo null.
     */
    private boolean isAPPInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = PCSDK.getInstance().getActivity().getPackageManager()
                                               .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PGLog.w(e);
        }
        return packageInfo != null;
    }

    /**
     * @param type 0:微信 1:新浪 2:QQ 3:QQ空间 4: Facebook 5:Instagram 6:LINE 7: Twitter 8:小红书
     */
    public void appInstall(int type) {
        // Maps type to a package name; types 2 and 3 share one package, and any unmapped type
        // leaves pkg empty, which yields ret -4.
        String pkg = "";
        switch (type) {
            case 1:
                pkg = "com.sina.weibo";
                break;
            case 2:
            case 3:
                pkg = "com.tencent.mobileqq";
                break;
            case 0:
                pkg = "com.tencent.mm";
                break;
            case 4:
                pkg = "com.facebook.katana";
                break;
            case 5:
                pkg = "com.instagram.android";
                break;
            case 6:
                pkg = "jp.naver.line.android";
                break;
            case 7:
                pkg = "com.twitter.android";
                break;
            case 8:
                pkg = "com.xingin.xhs";
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(pkg)) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/share/install",
                    new BaseResult(-4, "type error"));
            return;
        }
        // The reply is JSON with ret 0 and response 1 if the app is installed, 0 if not; for
        // example, type 4 with the app present gives response 1.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ret", 0);
        jsonObject.put("response", isAPPInstalled(pkg) ? 1 : 0);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/share/install", jsonObject.toJSONString());
    }

    /**
     * 打开微博或b站的主页以关注
     *
     * @param type 1微博 2b站
     */
    public void follow(int type, String wbPage, String biliId, String uid) {
        // following is set before each launch, so success is reported later by handleShareBack on
        // resume, while an empty argument or a bad type is reported here at once.
        switch (type) {
            case 1:
                // Type 1 prefers an explicit profile activity in the installed app, passing uid as
                // an extra; otherwise it opens wbPage as a URL, which must not be empty.
                if (isAPPInstalled("com.sina.weibo")) {
                    following = true;
                    ComponentName componentName = new ComponentName("com.sina.weibo",
                            "com.sina.weibo.page.ProfileInfoActivity");
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(componentName);
                    intent.putExtra("uid", uid);
                    PCSDK.getInstance().getActivity().startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(wbPage)) {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow",
                                new BaseResult(-4, "wbPage is empty"));

                        return;
                    }
                    following = true;
                    Uri uri = Uri.parse(wbPage);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    PCSDK.getInstance().getActivity().startActivity(intent);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(biliId)) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow",
                            new BaseResult(-4, "BiliId is empty"));
                    return;
                } else {
                    try {
                        following = true;
                        // Uses the app's own scheme when the app is installed, else the web
                        // profile URL; for example, biliId 123 becomes the scheme path space/123
                        // or a web URL ending in /123.
                        String uri = isAPPInstalled("tv.danmaku.bili") ?
                                "bilibili://space/" + biliId :
                                "https://space.bilibili.com/" + biliId;
                        Uri uri2 = Uri.parse(uri);
                        Intent intent = new Intent("android.intent.action.VIEW", uri2);
                        PCSDK.getInstance().getActivity().startActivity(intent);
                    } catch (Exception e) {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow",
                                new BaseResult(-1, e.getMessage()));
                    }
                }
                break;
            default:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow",
                        new BaseResult(-4, "type error"));
                break;
        }
    }

    /**
     * Runs on every resume; a pending share is reported with ret 0, msg "share back" and the
     * share's id and type, then cleared so it reports only once.
     */
    public void handleShareBack() {
        if (mShareData != null) {
            ShareResult result = new ShareResult();
            result.setRet(0);
            result.setMsg("share back");
            result.setShareId(mShareData.getShareId());
            result.setType(mShareData.getType());

            // Web shares whose listener is still set go to the listener; everything else,
            // including a web share whose listener was already used, goes to Unity.
            if (mShareData.isWebShare() && mShareListener != null) {
                handleWebShare(mShareData.getHandleId(), result);
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/share", result);
            }

            mShareData = null;
        }
        // A follow in progress is reported once as ret 0 and the flag is reset.
        if (following) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow",
                    new BaseResult(0, "follow back"));
            following = false;
        }
    }

    /**
     * The listener is cleared after one call, so a second result for the same share is dropped;
     * result may be null when no plugin exists.
     */
    public void handleWebShare(String handleId, ShareResult result) {
        if (mShareListener != null) {
            mShareListener.result(handleId, result);
            mShareListener = null;
        }
    }

    public interface ShareListener {
        void result(String handleId, ShareResult result);
    }

    /**
     * Id 4 is the factory's share plugin id, not PluginManager's SHARE flag; the onResume hook is
     * what drives handleShareBack.
     */
    @Override public void init() {
        mShare = (IShare) PluginFactory.getInstance().getPlugin(4);
        PCSDK.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override public void onResume(Activity activity) {
                handleShareBack();
            }
        });
    }

    /**
     * Returns true only when a share callback completes a pending web share: param is parsed into
     * a ShareResult and passed to the listener. A pending share without a listener is cleared and
     * the callback is left to go on, and any other cmd is ignored.
     */
    public boolean intercepted(String cmd, String param) {
        if ("papersdk://api/share".equals(cmd)) {
            if (mShareData == null) {
                return false;
            } else if (mShareListener == null) {
                mShareData = null;
                return false;
            } else {
                ShareResult shareResult = JSON.parseObject(param, ShareResult.class);
                handleWebShare(mShareData.getHandleId(), shareResult);
                mShareData = null;

                return true;
            }
        } else {
            return false;
        }
    }
}
