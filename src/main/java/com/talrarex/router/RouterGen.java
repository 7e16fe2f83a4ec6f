package com.talrarex.router;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.permission.PermissionRouter;
import com.beltador.gamelib.proguard.EmulatorDetectUtils;
import com.beltador.gamelib.router.filters.NewThreadFilter;
import com.beltador.gamelib.router.filters.PayFilter;
import com.beltador.gamelib.ui.webview.WebManager;
import com.beltador.gamelib.utils.download.DownloadService;
import com.beltador.gamelib.utils.download.Downloader;
import com.beltador.gamelib.utils.tlog.log.qos.Qos;
import com.talrarex.router.filter.RouterFilter;
import com.talrarex.router.filter.RouterSource;

public class RouterGen {
    private static void defaultRouter(String path, String data) {
        System.out.println("processor to router: " + path + " not found!");
    }
    /**
     * Takes the route and its payload and returns nothing, so any result has to come from the
     * handler itself. data is forwarded untouched, and some routes forward path as well. Matching
     * uses exact, case-sensitive string equality, so a trailing slash, a change of case or any
     * appended text misses every case and falls to the default branch.
     */
    public static void router(String path, String data) {
                // A switch on a String throws NullPointerException when path is null, so callers
                // must pass a non-null path. Each case ends in break, so exactly one handler runs
                // per call.
                switch (path) {
                    // Only data reaches initConfig, as with most routes here; the path string is
                    // not passed on.
                    case "papersdk://api/game/init":
                        PCRouter.initConfig(data);
                        break;
                    // update, language and several later routes pass path as well as data, so
                    // their handlers also get the route string that selected them.
                    case "papersdk://api/game/update":
                        PCRouter.updateGameRegion(path,data);
                        break;
                    // exit takes no arguments, so any data that arrives with this route is
                    // ignored.
                    case "papersdk://api/game/exit":
                        PCRouter.exit();
                        break;
                    case "papersdk://api/game/language":
                        PCRouter.setLanguage(path,data);
                        break;
                    case "papersdk://api/game/copystring":
                        PCRouter.copyString(data);
                        break;
                    case "papersdk://web":
                        PCRouter.openUrl(data);
                        break;
                    case "papersdk://api/account/regemail":
                        PCRouter.regEmail(data);
                        break;
                    case "papersdk://api/account/regphone":
                        PCRouter.registerPhone(data);
                        break;
                    // regemail, regphone and register are three distinct routes with three
                    // handlers; a payload meant for one is not accepted by the others through this
                    // switch.
                    case "papersdk://api/account/register":
                        PCRouter.registerAccount(data);
                        break;
                    case "papersdk://api/account/submitdata":
                        PCRouter.submitExtraData(data);
                        break;
                    case "papersdk://api/account/useragreement":
                        PCRouter.onUserAgreement(data);
                        break;
                    // isguest passes no arguments, so data is discarded for this route.
                    case "papersdk://api/account/isguest":
                        PCRouter.isGuest();
                        break;
                    case "papersdk://api/account/passwordlogin":
                        PCRouter.accountLogin(data);
                        break;
                    // The exists route calls accountExit. Route and handler names differ here, so
                    // when tracing a route, search for the route string rather than guessing the
                    // method name.
                    case "papersdk://api/account/exists":
                        PCRouter.accountExit(data);
                        break;
                    case "papersdk://api/account/regloginphone":
                        PCRouter.codeLogin(data);
                        break;
                    case "papersdk://api/account/phonecode":
                        PCRouter.getPhoneCode(data);
                        break;
                    case "papersdk://api/account/emailcode":
                        PCRouter.sendEmailCode(data);
                        break;
                    case "papersdk://api/account/resetpass/phone":
                        PCRouter.resetPhonePwd(data);
                        break;
                    case "papersdk://api/account/resetpass/email":
                        PCRouter.resetEmailPwd(data);
                        break;
                    // bind/guest and bind/guest/ui further down are distinct routes: the first
                    // calls bindPaper, the second guestBindUi.
                    case "papersdk://api/account/bind/guest":
                        PCRouter.bindPaper(data);
                        break;
                    case "papersdk://api/account/logout":
                        PCRouter.logout();
                        break;
                    // Passes data to registerLoginInvalidListener; router itself keeps no
                    // reference to whatever the handler registers.
                    case "papersdk://api/account/login/invalid":
                        PCRouter.registerLoginInvalidListener(data);
                        break;
                    case "papersdk://api/account/bind/guesttophone":
                        PCRouter.bindPhone(data);
                        break;
                    case "papersdk://api/account/bind/guesttoemail":
                        PCRouter.bindEmailAccount(data);
                        break;
                    case "papersdk://api/account/bind/tptoemail":
                        PCRouter.thirdPartyBindEmail(data);
                        break;
                    case "papersdk://api/account/bind/papertotp":
                        PCRouter.bindThirdPartyAccount(data);
                        break;
                    // The unbindtp route calls guestBindTp; as with exists, route and handler
                    // names do not line up.
                    case "papersdk://api/account/bind/unbindtp":
                        PCRouter.guestBindTp(data);
                        break;
                    case "papersdk://api/account/refreshtoken":
                        PCRouter.refreshToken(data);
                        break;
                    case "papersdk://api/account/login/ui/config":
                        PCRouter.setUiConfig(data);
                        break;
                    case "papersdk://api/account/bind/info":
                        PCRouter.queryBindInfo(data);
                        break;
                    case "papersdk://api/account/bind/realname/ui":
                        PCRouter.realNameUi(data);
                        break;
                    case "papersdk://api/account/bind/realname":
                        PCRouter.addRealInfo(data);
                        break;
                    case "papersdk://api/account/bind/guest/ui":
                        PCRouter.guestBindUi(data);
                        break;
                    // renewal is one of the few account routes whose handler also receives path.
                    case "papersdk://api/account/renewal":
                        PCRouter.renewal(path,data);
                        break;
                    // Instead of a direct call, aaVerifyCodeLogin is wrapped in an anonymous
                    // RouterSource, handed to RouterFilter.create, given a NewThreadFilter through
                    // filterBy, and started with process(path, data). The handler runs only when
                    // the chain calls the source's process, so the filter decides when, and on
                    // which thread, it runs.
                    case "papersdk://api/account/youth/regloginphone":
                        RouterFilter.create(new RouterSource() {
                            @Override
                            public void process(String path, String data) {
                                // path and data here are the anonymous class's own parameters: the
                                // values the filter chain passes to the source. They shadow
                                // router's arguments, so if a filter changed them, the handler
                                // would see the changed values.
                                PCRouter.aaVerifyCodeLogin(path,data);
                            }
                        }).filterBy(new NewThreadFilter()).process(path,data);
                        break;
                    // youth/login, unlike youth/regloginphone just above, calls its handler
                    // directly on the caller's thread, with no filter.
                    case "papersdk://api/account/youth/login":
                        PCRouter.aaLogin(path,data);
                        break;
                    // phone/automatic/login and phone/automatic/check further down are separate
                    // exact routes with separate handlers, aaPhoneAutoLogin and phoneAutoCheck.
                    case "papersdk://api/account/youth/phone/automatic/login":
                        PCRouter.aaPhoneAutoLogin(path,data);
                        break;
                    case "papersdk://api/account/youth/checklogin":
                        PCRouter.checkLogin(path,data);
                        break;
                    case "papersdk://api/account/youth/faceverify":
                        PCRouter.faceVerify(data);
                        break;
                    case "papersdk://api/account/youth/fastlogin":
                        // fastlogin uses the same NewThreadFilter wrapping as youth/regloginphone,
                        // so the handler runs only when the chain invokes the source.
                        RouterFilter.create(new RouterSource() {
                            @Override
                            public void process(String path, String data) {
                                PCRouter.aaFastLogin(path,data);
                            }
                        }).filterBy(new NewThreadFilter()).process(path,data);
                        break;
                    // youth/refreshtoken goes to aaRefreshToken through the filter chain with path
                    // and data, which keeps it apart from the direct account/refreshtoken route
                    // above.
                    case "papersdk://api/account/youth/refreshtoken":
                        RouterFilter.create(new RouterSource() {
                            @Override
                            public void process(String path, String data) {
                                PCRouter.aaRefreshToken(path,data);
                            }
                        }).filterBy(new NewThreadFilter()).process(path,data);
                        break;
                    case "papersdk://api/account/youth/verifytoken":
                        // youth/verifytoken is filtered, while the plain account/verifytoken route
                        // further down calls verifyToken directly with data only.
                        RouterFilter.create(new RouterSource() {
                            @Override
                            public void process(String path, String data) {
                                PCRouter.aaVerifyToken(path,data);
                            }
                        }).filterBy(new NewThreadFilter()).process(path,data);
                        break;
                    case "papersdk://api/account/migratedata":
                        PCRouter.migrateData(data);
                        break;
                    case "papersdk://api/account/security/bind/account":
                        PCRouter.bindSafeAccount(data);
                        break;
                    // Callers must send this path character for character, including the segment
                    // secuity, to reach bindSafeAccountByCurrent.
                    case "papersdk://api/account/security/bind/secuity":
                        PCRouter.bindSafeAccountByCurrent(data);
                        break;
                    case "papersdk://api/account/security/code/send":
                        PCRouter.sendSafeCode(data);
                        break;
                    case "papersdk://api/account/security/code/verify":
                        PCRouter.verifySafeCode(data);
                        break;
                    case "papersdk://api/account/security/get":
                        PCRouter.getSafeAccount(data);
                        break;
                    // antiaddiction and antiaddiction/test are distinct exact routes, so test
                    // traffic never reaches antiAddiction through this switch.
                    case "papersdk://api/account/antiaddiction":
                        PCRouter.antiAddiction(data);
                        break;
                    case "papersdk://api/account/antiaddiction/test":
                        PCRouter.addictionTest(data);
                        break;
                    // youth/passwordlogin runs directly with path and data, while the plain
                    // passwordlogin route above calls accountLogin with data only.
                    case "papersdk://api/account/youth/passwordlogin":
                        PCRouter.aaPasswordLogin(path,data);
                        break;
                    // account/code calls senCode. It is distinct from phonecode and emailcode
                    // above, which go to getPhoneCode and sendEmailCode.
                    case "papersdk://api/account/code":
                        PCRouter.senCode(data);
                        break;
                    case "papersdk://api/account/resetpass":
                        PCRouter.resetPassword(data);
                        break;
                    case "papersdk://api/account/security/resetpass":
                        PCRouter.resetSafePass(data);
                        break;
                    case "papersdk://api/account/youth/phone/automatic/check":
                        PCRouter.phoneAutoCheck(path,data);
                        break;
                    case "papersdk://api/account/realnameinfo":
                        PCRouter.getRNInfo(data);
                        break;
                    case "papersdk://api/account/verifytoken":
                        PCRouter.verifyToken(data);
                        break;
                    case "papersdk://api/account/verifycode":
                        PCRouter.verifyCode(data);
                        break;
                    // hasLocalGuest takes no arguments, so data is dropped for this route.
                    case "papersdk://api/account/haslocalguest":
                        PCRouter.hasLocalGuest();
                        break;
                    case "papersdk://api/account/login":
                        PCRouter.login(data);
                        break;
                    // checkcharge passes path and data to checkCharge, while reportcharge passes
                    // only data to reportCharge.
                    case "papersdk://api/youth/checkcharge":
                        PCRouter.checkCharge(path,data);
                        break;
                    case "papersdk://api/youth/reportcharge":
                        PCRouter.reportCharge(data);
                        break;
                    // pay/buy is the only route wrapped with PayFilter. pay runs only when that
                    // filter's chain calls the source, so whatever the filter does before invoking
                    // it comes before the payment call.
                    case "papersdk://api/pay/buy":
                        RouterFilter.create(new RouterSource() {
                            @Override
                            public void process(String path, String data) {
                                // Only data is passed to pay; the path supplied by the chain is
                                // not used by this source.
                                PCRouter.pay(data);
                            }
                        }).filterBy(new PayFilter()).process(path,data);
                        break;
                    case "papersdk://api/pay/ordercomplete":
                        PCRouter.orderComplete(data);
                        break;
                    case "papersdk://api/pay/productinfo":
                        PCRouter.queryProductInfo(data);
                        break;
                    case "papersdk://api/pay/tradeStatus":
                        PCRouter.queryTrade(data);
                        break;
                    case "papersdk://api/pay/currency/detail":
                        PCRouter.currencyDetail(path,data);
                        break;
                    // Download routes call Downloader's static methods with path and data, so each
                    // handler receives the exact route string that selected it.
                    case "papersdk://api/download/query":
                        Downloader.queryFile(path,data);
                        break;
                    case "papersdk://api/download/download":
                        Downloader.downloadFile(path,data);
                        break;
                    case "papersdk://api/download/list/query":
                        Downloader.queryFiles(path,data);
                        break;
                    case "papersdk://api/download/list/download":
                        Downloader.downloadFiles(path,data);
                        break;
                    // list/suspend calls Downloader.pause and list/delete calls Downloader.delete;
                    // the route and method names differ for suspend.
                    case "papersdk://api/download/list/suspend":
                        Downloader.pause(path,data);
                        break;
                    case "papersdk://api/download/list/delete":
                        Downloader.delete(path,data);
                        break;
                    // The keepAlive routes and clearNotification go to DownloadService rather than
                    // Downloader, each with path and data.
                    case "papersdk://api/download/keepAlive":
                        DownloadService.notify(path,data);
                        break;
                    case "papersdk://api/download/keepAlive/test":
                        DownloadService.notifyTest(path,data);
                        break;
                    case "papersdk://api/download/clearNotification":
                        DownloadService.clearNotification(path,data);
                        break;
                    // The notification routes pass data only, except setting, which takes nothing,
                    // and isenabled below, which takes path only.
                    case "papersdk://api/notification/register":
                        PCRouter.registerLocalPush(data);
                        break;
                    case "papersdk://api/notification/removeWithIds":
                        PCRouter.cancelLocalPush(data);
                        break;
                    case "papersdk://api/notification/removeAll":
                        PCRouter.cancelAllLocalPush(data);
                        break;
                    case "papersdk://api/notification/setting":
                        PCRouter.openNotificationSetting();
                        break;
                    // isNotificationEnable receives path but not data, so any payload sent with
                    // this route is dropped.
                    case "papersdk://api/notification/isenabled":
                        PCRouter.isNotificationEnable(path);
                        break;
                    // share, wakeup and follow pass data only, while install passes path and data
                    // to appInstall.
                    case "papersdk://api/share":
                        PCRouter.share(data);
                        break;
                    case "papersdk://api/share/wakeup":
                        PCRouter.openApp(data);
                        break;
                    case "papersdk://api/share/follow":
                        PCRouter.follow(data);
                        break;
                    case "papersdk://api/share/install":
                        PCRouter.appInstall(path,data);
                        break;
                    case "papersdk://api/cloudpush/tags":
                        PCRouter.pushTag(data);
                        break;
                    case "papersdk://api/push/switch":
                        PCRouter.setPushSwitch(data);
                        break;
                    case "papersdk://api/push/nightarea":
                        PCRouter.setPushNightArea(data);
                        break;
                    case "papersdk://api/monitor/network/checkUI":
                        PCRouter.networkDiagnosisUi(path,data);
                        break;
                    // test/logswitch and debug/openlog are separate routes: logSwitch takes data
                    // only, logcat takes path and data.
                    case "papersdk://api/test/logswitch":
                        PCRouter.logSwitch(data);
                        break;
                    case "papersdk://api/debug/openlog":
                        PCRouter.logcat(path,data);
                        break;
                    // The aiHelp routes use camel-case segments, and exact matching means callers
                    // must keep that case.
                    case "papersdk://api/aiHelp/openUI":
                        PCRouter.aiHelpOpen(data);
                        break;
                    case "papersdk://api/aiHelp/initAndStartMsgCountListener":
                        PCRouter.aihelpInit(data);
                        break;
                    case "papersdk://api/aiHelp/updateUserInfo":
                        PCRouter.aihelpUpdateInfo(data);
                        break;
                    case "papersdk://api/aiHelp/setLanguage":
                        PCRouter.aihelpLanguage(data);
                        break;
                    // reportUI and reportUI/v2 are separate exact routes, going to feedbackUpload
                    // and feedbackV2.
                    case "papersdk://api/reportUI":
                        PCRouter.feedbackUpload(path,data);
                        break;
                    case "papersdk://api/reportUI/v2":
                        PCRouter.feedbackV2(path,data);
                        break;
                    case "papersdk://view/webview":
                        PCRouter.openWebUrl(path,data);
                        break;
                    case "papersdk://view/webview/close":
                        WebManager.closeWebView(path,data);
                        break;
                    case "papersdk://view/webview/js":
                        WebManager.executeJs(path,data);
                        break;
                    case "papersdk://view/webview/hide":
                        WebManager.hideWeb(path,data);
                        break;
                    case "papersdk://view/webview/show":
                        WebManager.showWeb(path,data);
                        break;
                    case "papersdk://view/webview/toJs":
                        WebManager.toJs(path,data);
                        break;
                    // jsNotification goes to defaultCallback with path and data, not to
                    // WebManager.
                    case "papersdk://view/webview/jsNotification":
                        PCRouter.defaultCallback(path,data);
                        break;
                    // sdkInfo receives only path, so data is not forwarded for this route.
                    case "papersdk://api/sdkInfo":
                        PCRouter.sdkInfo(path);
                        break;
                    case "papersdk://api/app/review":
                        PCRouter.appReview(path,data);
                        break;
                    case "papersdk://api/track":
                        PCRouter.trackEvent(data);
                        break;
                    // Emulator detection uses the same NewThreadFilter wrapping as the youth login
                    // routes, but the source ignores both path and data and calls emulatorDetect
                    // with no arguments.
                    case "papersdk://api/device/isEmulator":
                        RouterFilter.create(new RouterSource() {
                            @Override
                            public void process(String path, String data) {
                                EmulatorDetectUtils.emulatorDetect();
                            }
                        }).filterBy(new NewThreadFilter()).process(path,data);
                        break;
                    // join and send pass path and data to Qos, while getdeviceinfo below calls
                    // deviceLog with no arguments.
                    case "papersdk://api/tlog/join":
                        Qos.joinLog(path,data);
                        break;
                    case "papersdk://api/tlog/send":
                        Qos.sendLog(path,data);
                        break;
                    case "papersdk://api/tlog/getdeviceinfo":
                        Qos.deviceLog();
                        break;
                    case "papersdk://api/track/appsflyer/deeplink":
                        PCRouter.deeplink(data);
                        break;
                    // permission/request goes to PCRouter.requestPermission, while
                    // permission/request/test goes to PermissionRouter.requestPermission. The
                    // method name is the same on both classes, and the exact path decides which
                    // class runs.
                    case "papersdk://api/permission/request":
                        PCRouter.requestPermission(path,data);
                        break;
                    case "papersdk://api/permission/request/test":
                        PermissionRouter.requestPermission(path,data);
                        break;
                    case "papersdk://api/permission/check":
                        PCRouter.checkPermission(path,data);
                        break;
                    case "papersdk://api/permission/opensettings":
                        PCRouter.openSettings(path,data);
                        break;
                    case "papersdk://api/permission/compliancerequest":
                        PCRouter.permissionComplianceRequest(path,data);
                        break;
                    case "papersdk://api/permission/shouldshowrationale":
                        PCRouter.shouldShowRationale(path,data);
                        break;
                    case "papersdk://api/oss/upload":
                        PCRouter.uploadOss(path,data);
                        break;
                    // The five takeovercode routes each pass data only to their own PCRouter
                    // handler.
                    case "papersdk://api/takeovercode/index":
                        PCRouter.getTakeoverCode(data);
                        break;
                    case "papersdk://api/takeovercode/create":
                        PCRouter.createTakeoverCode(data);
                        break;
                    case "papersdk://api/takeovercode/takeover":
                        PCRouter.useTakeoverCode(data);
                        break;
                    case "papersdk://api/takeovercode/guestlogin":
                        PCRouter.takeoverGuestLogin(data);
                        break;
                    case "papersdk://api/takeovercode/takeover3rd":
                        PCRouter.takeoverTP(data);
                        break;
                // Any path not listed, such as a misspelled or differently cased route, reaches
                // routerError with both arguments, so the unmatched path and its data are handed
                // to PCRouter rather than ignored here.
                default:
                    PCRouter.routerError(path,data);
                    break;
                }
            }
}
