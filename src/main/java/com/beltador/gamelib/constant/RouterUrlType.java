package com.beltador.gamelib.constant;

/**
 * Routes are matched by their exact string, so any change to a value breaks callers that still
 * send the old one.
 */
public @interface RouterUrlType {

    /** SDK初始化 */
    String INIT = "papersdk://api/game/init";
    /** SDK退出 */
    String EXIT = "papersdk://api/game/exit";

    /** 刷新token */
    @Deprecated
    String REFRESH_TOKEN = "papersdk://api/account/refreshtoken";

    /** 无效登录 */
    String LOGIN_INVALID = "papersdk://api/account/login/invalid";

    /** open web page */
    String OPEN_WEB = "papersdk://view/webview";
    /** close web page */
    String CLOSE_WEB = "papersdk://view/webview/closed";
    /** js notification */
    String JS_NOTIFICATION = "papersdk://view/webview/jsNotification";

    /** 打开webview */
    String WEB = "papersdk://web";

    /** 客服系统(举报) */
    String USER_REPORT = "papersdk://api/reportUI";

    /** 客服系统(举报) */
    String USER_REPORT_V2 = "papersdk://api/reportUI/v2";

    /**
     * OSS 上传
     * */
    String OSS_UPLOAD = "papersdk://api/oss/upload";

    /**
     * 查询/设置语言
     * */
    String SYSTEM_LANGUAGE = "papersdk://api/game/language";

    /** 更新游戏服区 */
    String UPDATE_GAME_REGION = "papersdk://api/game/update";

    /** 注册 */
    String REGISTER_ACCOUNT = "papersdk://api/account/register";
    /** 退出 */
    String ACCOUNT_EXIT = "papersdk://api/account/exists";
    /** 注销 */
    String LOGOUT = "papersdk://api/account/logout";
    /** 续期 */
    String RENEWAL = "papersdk://api/account/renewal";
    /** 重置密码 */
    String RESET_PASSWORD = "papersdk://api/account/resetpass";


    /** 查询绑定信息 */
    String QUERY_BIND = "papersdk://api/account/bind/info";

    /** paper绑定三方 */
    String PAPER_BIND_TP = "papersdk://api/account/bind/papertotp";

    /** 三方绑定paper */
    String TP_BIND_EMAIL = "papersdk://api/account/bind/tptoemail";

    /** 解绑三方绑定账号 */
    String ACCOUNT_UNBINDTP = "papersdk://api/account/bind/unbindtp";

    /** 绑定游客 */
    String GUEST_BIND_PAPER = "papersdk://api/account/bind/guest";
    /** 绑定游客 */
    String GUEST_BIND_PAPER_UI = "papersdk://api/account/bind/guest/ui";

    /** 绑定邮箱 */
    String GUEST_BIND_EMAIL = "papersdk://api/account/bind/guesttoemail";

    /** 绑定手机号 */
    String GUEST_BIND_PHONE = "papersdk://api/account/bind/guesttophone";


    /** 密码登陆 */
    @Deprecated
    String PASSWORD_LOGIN = "papersdk://api/account/passwordlogin";

    /** 默认登陆 */
    @Deprecated
    String LOGIN = "papersdk://api/account/login";

    /**
     * 顶号登陆
     * */
    String TAKEOVER_LOGIN = "papersdk://api/takeovercode/guestlogin";

    /** 获取验证码 */
    String SEND_CODE = "papersdk://api/account/code";

    /** 校验验证码是否有效 */
    String VERIFY_CODE = "papersdk://api/account/verifycode";

    /** 人脸识别H */
    String FACE_VERIFY = "papersdk://api/account/youth/faceverify";

    /** 校验是否可再次充值 */
    String CHECK_CHARGE = "papersdk://api/youth/checkcharge";

    /** 上报充值信息 */
    String REPORT_CHARGE = "papersdk://api/youth/reportcharge";

    /** 上报防沉迷时长 */
    String CB_REPORT_DURATION = "papersdk://api/youth/reportonline";

    /** 实名认证 */
    String REAL_NAME_VERIFY = "papersdk://api/account/bind/realname";

    /** 实名认证 UI */
    String REAL_NAME_UI = "papersdk://api/account/bind/realname/ui";

    /** 获取实名认证信息 */
    String GET_REAL_NAME = "papersdk://api/account/realnameinfo";

    /** 防沉迷查询 */
    String ANTI_ADDICTION = "papersdk://api/account/antiaddiction";

    /** 防沉迷测试 */
    String ANTI_ADDICTION_TEST = "papersdk://api/account/antiaddiction/test";

    /** 打开用户协议 */
    String USER_AGREEMENT = "papersdk://api/account/useragreement";

    /** 上报游戏数据 */
    String SUBMIT_GAME_DATA = "papersdk://api/account/submitdata";

    /** 数据统计 */
    String TRACK_EVENT = "papersdk://api/track";
    /**
     * Sits under the TRACK_EVENT path, so a route match on that prefix alone would also catch this
     * one.
     */
    String APPSFLYER_DEEPLINK = "papersdk://api/track/appsflyer/deeplink";

    /** 查询商品列表 */
    String QUERY_PRODUCT = "papersdk://api/pay/productinfo";

    /** 物品购买 */
    String PAY = "papersdk://api/pay/buy";

    /** 订单通知 */
    String ORDER_COMPLETER = "papersdk://api/pay/ordercomplete";

    /** 查询商品交易状态 */
    String QUERY_TRADE_STATUS = "papersdk://api/pay/tradeStatus";

    /** 商品交易状态 */
    String CURRENCY_DETAIL = "papersdk://api/pay/currency/detail";

    /** 日志开关 */
    String LOG_SWITCH = "papersdk://api/test/logswitch";

    /**
     * 查询/设置语言
     * */
    String LANGUAGES = "papersdk://api/game/language";

    /** SDK&项目配置信息 */
    String SDK_INFO = "papersdk://api/sdkInfo";

    /** 推送开关 */
    String PUSH_SWITCH = "papersdk://api/push/switch";
    /** 推送夜间免扰开关 */
    String PUSH_SET_NIGHT = "papersdk://api/push/nightarea";
    /** 推送标签 */
    String PUSH_TAG = "papersdk://api/cloudpush/tags";

    /** 通知开关检测 */
    String NOTIFICATION_ENABLE = "papersdk://api/notification/isenabled";
    /** 跳转通知设置页面 */
    String NOTIFICATION_SETTING = "papersdk://api/notification/setting";
    /**
     * 注册本地推送
     * */
    String LOCAL_PUSH_REGISTER = "papersdk://api/notification/register";
    /**
     * 清理推送通知
     * */
    String LOCAL_PUSH_CANCEL = "papersdk://api/notification/removeWithIds";
    /**
     * 清理所有推送通知
     * */
    String LOCAL_PUSH_CANCEL_ALL = "papersdk://api/notification/removeAll";


    /** 分享 */
    String SHARE = "papersdk://api/share";

    /** 安装 */
    String APP_INSTALL = "papersdk://api/share/install";
    /** 关注 */
    String FOLLOW = "papersdk://api/share/follow";
    /** 打开APP */
    String OPEN_APP = "papersdk://api/share/wakeup";


    /** 初始化和监听消息 */
    String AIHELP_INIT = "papersdk://api/aiHelp/initAndStartMsgCountListener";
    /** 设置语言 */
    String AIHELP_LANGUAGE = "papersdk://api/aiHelp/setLanguage";
    /** 打开客服 */
    String AIHELP_OPEN = "papersdk://api/aiHelp/openUI";
    /** 更新用户信息 */
    String AIHELP_UPDATE_USER = "papersdk://api/aiHelp/updateUserInfo";


    /** 查询下载信息 */
    String DOWNLOAD_FILE_QUERY = "papersdk://api/download/query";

    /** 下载 */
    String DOWNLOAD_FILE = "papersdk://api/download/download";

    /** 下载列表 */
    String DOWNLOAD_LIST = "papersdk://api/download/list/download";

    /** 查询下载列表 */
    String DOWNLOAD_LIST_QUERY = "papersdk://api/download/list/query";

    /** 暂停下载 */
    String DOWNLOAD_PAUSE = "papersdk://api/download/list/suspend";

    /** 删除下载任务 */
    String DOWNLOAD_DELETE = "papersdk://api/download/list/delete";


    // AA
    /** 登录 */
    String AA_LOGIN = "papersdk://api/account/youth/login";
    /** 快速登录 */
    String AA_FAST_LOGIN = "papersdk://api/account/youth/fastlogin";
    /** 检测 */
    String AA_CHECK_LOGIN = "papersdk://api/account/youth/checklogin";

    /** 手机号免密登录检查 & 调转登录UI */
    String AA_PHONE_AUTO_CHECK = "papersdk://api/account/youth/phone/automatic/check";
    /** 手机号免密登录 */
    String AA_PHONE_AUTO_LOGIN = "papersdk://api/account/youth/phone/automatic/login";

    /**
     * 密码登陆
     * */
    String AA_LOGIN_PASSWORD = "papersdk://api/account/youth/passwordlogin";
    /**
     * 验证码登录
     * 获取手机号(手机号返回为 null 时，需通过该接口调取登录UI)
     * */
    String AA_LOGIN_VERIFYCODE = "papersdk://api/account/youth/regloginphone";

    /**
     * 校验token
     * */
    String AA_VERIFY_TOKEN = "papersdk://api/account/youth/verifytoken";

    /**
     * 刷新token
     * */
    String AA_REFRESH_TOKEN = "papersdk://api/account/youth/refreshtoken";



    /** 打开应用市场 */
    String APP_REVIEW = "papersdk://api/app/review";
    /**
     * 打开Log输出
     * */
    String LOGCAT_VIEWER = "papersdk://api/debug/openlog";

    /**
     * 是否模拟器
     * */
    String IS_EMULATOR = "papersdk://api/device/isEmulator";



    /** 权限请求 */
    String PERMISSION_REQUEST = "papersdk://api/permission/request";
    /** 权限合规请求 */
    String PERMISSION_COMPLIANCE_REQUEST = "papersdk://api/permission/compliancerequest";
    /** 权限检查 */
    String PERMISSION_CHECK = "papersdk://api/permission/check";
    /** 权限是否要显示frog */
    String PERMISSION_SHOULD_SHOW = "papersdk://api/permission/shouldshowrationale";
    /** 跳转app setting 界面 */
    String PERMISSION_SETTING = "papersdk://api/permission/opensettings";


    /**
     * 复制
     * */
    String COPY_STRING = "papersdk://api/game/copystring";

    /**
     * Tells whether a guest account is kept on the device.
     */
    String HAS_LOCAL_GUEST = "papersdk://api/account/haslocalguest";

    /**
     * 游客账号迁移
     * */
    String DATA_MIGRATE = "papersdk://api/account/migratedata";

    /**
     * 账号是否是游客
     * */
    String IS_GUEST = "papersdk://api/account/isguest";

    /**
     * UI配置接口
     * */
    String UI_CONFIG = "papersdk://api/account/login/ui/config";
    /**
     * 网络诊断
     * @deprecated
     * */
    @Deprecated
    String NETWORK_DIAGNOSIS = "papersdk://api/monitor/network/checkUI";


    /**
     * 生成顶号码
     * */
    String TAKE_OVER_CODE_CREATE = "papersdk://api/takeovercode/create";

    /**
     * 查询顶号码
     * */
    String TAKE_OVER_CODE_SHOW = "papersdk://api/takeovercode/index";
    /**
     * 使用顶号码
     * */
    String TAKE_OVER_CODE_USE = "papersdk://api/takeovercode/takeover";

    /**
     * 上报日志
     * */
    String TLOG_SEND = "papersdk://api/tlog/send";
    /**
     * 添加日志
     * */
    String TLOG_JOIN = "papersdk://api/tlog/join";
    /**
     * 获取设备信息 tlog
     * */
    String TLOG_DEVICE = "papersdk://api/tlog/getdeviceinfo";



    /**
     * 申请短信验证码
     * @deprecated
     * */
    @Deprecated
    String SEND_PHONE_CODE = "papersdk://api/account/phonecode";

    /**
     * 手机注册
     * @deprecated
     * */
    @Deprecated
    String REGISTER_PHONE = "papersdk://api/account/regphone";
    /**
     * 邮箱注册
     * @deprecated
     * */
    @Deprecated
    String REGISTER_EMAIL = "papersdk://api/account/regemail";
    /**
     * 验证码登录
     * @deprecated
     * */
    @Deprecated
    String VERIFY_CODE_LOGON = "papersdk://api/account/regloginphone";

    /**
     * 申请邮箱验证码
     * @deprecated
     * */
    @Deprecated
    String SEND_EMAIL_CODE = "papersdk://api/account/emailcode";
    /**
     * token脸眼(人脸认证+过期续期)
     * @deprecated
     * */
    @Deprecated
    String VERIFY_TOKEN = "papersdk://api/account/verifytoken";
    /**
     * 重置密码(手机)
     * @deprecated
     * */
    @Deprecated
    String RESET_PHONE_PWD = "papersdk://api/account/resetpass/phone";
    /**
     * 重置密码(邮箱)
     * @deprecated
     * */
    @Deprecated
    String RESET_EMAIL_PWD = "papersdk://api/account/resetpass/email";
    /**
     * TP顶号
     * */
    String TAKE_OVER_CODE_TP = "papersdk://api/takeovercode/takeover3rd";
    /**
     * 安全中心
     * */
    String SECURITY_GET = "papersdk://api/account/security/get";
    /**
     * 安全中心 - 验证码
     * */
    String SECURITY_SEND_CODE = "papersdk://api/account/security/code/send";
    /**
     * 安全中心 - 验证码校验
     * */
    String SECURITY_VERIFY_CODE = "papersdk://api/account/security/code/verify";
    /**
     * 安全中心 - 绑定手机/邮箱
     * */
    String SECURITY_BIND_SECURITY = "papersdk://api/account/security/bind/secuity";
    /**
     * 安全中心 - 绑定THRID
     * */
    String SECURITY_BIND = "papersdk://api/account/security/bind/account";
    /**
     * 重置密码 - 安全中心
     * */
    String SECURITY_RESET_PASSWORD = "papersdk://api/account/security/resetpass";

}
