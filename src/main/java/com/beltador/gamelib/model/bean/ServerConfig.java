/*
 * Carries the server-side configuration as fastjson fills it: JSONField annotations map the
 * response keys onto fields, and three network entries are decoded by NetworkMonitorsAdapter. Most
 * members are plain accessors. The few that derive a value are disableQosTlog,
 * isAntiAddictionOpen, getTlogCount and the static isAntiAddictionClosed, which reads the config
 * PCSDK holds rather than this object. Defaults set in the field initializers survive any key the
 * response omits.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.adapter.NetworkMonitorsAdapter;
import com.beltador.gamelib.model.bean.result.NetCheck;

import java.util.List;

public class ServerConfig {

    /**
     * Read raw through getQosTlog and inverted by disableQosTlog, where only the value 1 keeps QoS
     * tlog enabled.
     */
    @JSONField(name = "qostlog")
    private int qosTlog;

    @JSONField(name = "guest_recharge")
    private int guestCharge;

    private int emailverify;

    private int realname;

    /**
     * Starts at 1, so a response without ps_anti_addiction_open leaves anti-addiction open;
     * fastjson overwrites it only when the key is present.
     */
    @JSONField(name = "ps_anti_addiction_open")
    private int antiAddictionStatus = 1;

    @JSONField(name = "risk_control")
    private int riskControl;

    @JSONField(name = "risk_check")
    private int riskCheck;

    /**
     * These two retry fields have no JSONField annotation, so their JSON keys come from the
     * snake_case accessor names, and they read 0 when absent.
     */
    private int deliver_retry_round_times;

    private int deliver_retry_count;

    @JSONField(name = "send_tlog_url")
    private String sendTlogUrl;

    /**
     * Stored as received, possibly negative; getTlogCount clamps it on read, so callers never see
     * a value below 0.
     */
    @JSONField(name = "qostlog_cache_count")
    private int tlogCount;

    @JSONField(name = "pay_env")
    private String payEnv;

    @JSONField(name = "jiyan_check_apis")
    private List<String> jiyanCheckApis;

    @JSONField(name = "login_limit_age")
    private LoginLimitAge loginLimitAge;

    /**
     * Decoded by NetworkMonitorsAdapter instead of by default mapping; the same adapter also fills
     * networkMonitors and networkDiagnosis, which are NetworkMonitor arrays rather than a NetCheck
     * list.
     */
    @JSONField(name = "netDiagnosis2", deserializeUsing = NetworkMonitorsAdapter.class)
    private List<NetCheck> data;

    @JSONField(name = "network_monitor", deserializeUsing = NetworkMonitorsAdapter.class)
    private NetworkMonitor[] networkMonitors;

    /**
     * The field keeps the snake_case key as its name, while its accessors are getTrackingioSwitch
     * and setTrackingioSwitch; the annotation pins the JSON key regardless.
     */
    @JSONField(name = "trackingio_switch")
    private String trackingio_switch;


    @JSONField(name = "netDiagnosis", deserializeUsing = NetworkMonitorsAdapter.class)
    private NetworkMonitor[] networkDiagnosis;


    /*
     * logcat日志开关
     */
    @JSONField(name = "logcat")
    private int logSwitch;

    /**
     * 支持的币种列表
     */
    @JSONField(name = "currency")
    private CurrencyDetail[] currencies;

    /**
     * Has no initializer, so a missing key leaves the interval at 0.
     */
    @JSONField(name = "ps_report_online_time_interval")
    private int antiAddictionReportPeriod;

    /**
     * refreshToken过期倒计时
     */
    @JSONField(name = "refreshTokenCountdown")
    private long refreshTokenCountdown = 6 * 60L;

    /**
     * Any value other than exactly 1 disables QoS tlog: an absent key gives 0 and returns true,
     * and so does 2.
     */
    public boolean disableQosTlog() {
        return qosTlog != 1;
    }

    /**
     * @deprecated 废弃，固定返回 false
     */
    @Deprecated
    public static boolean enableConversionTlogConfig(int... data) {
        return false;
    }

    /**
     * @return 已获取服务端配置且防沉迷关闭时返回 true
     * @see PCSDK#getServerConfig()
     * @see ServerConfig#isAntiAddictionOpen()
     */
    public static boolean isAntiAddictionClosed() {
        // Static, so it ignores the instance it is called through and consults whatever config
        // PCSDK currently holds.
        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        // Before a config has been fetched the result is false, so anti-addiction is never
        // reported closed by default; with status 0 it returns true, and with 1 it returns false.
        return serverConfig != null && !serverConfig.isAntiAddictionOpen();
    }

    /**
     * The backing field is declared further down; Java and fastjson resolve it by name, so its
     * position has no effect.
     */
    public int getAliLogSwitch() {
        return aliLogSwitch;
    }

    public void setAliLogSwitch(int aliLogSwitch) {
        this.aliLogSwitch = aliLogSwitch;
    }

    /**
     * 阿里日志开关
     */
    @JSONField(name = "ali_log_switch")
    private int aliLogSwitch;

    /**
     * Returns 0 whatever the response held, since no field backs it.
     */
    public int getConversionTlogConfig() {
        return 0;
    }

    /**
     * 防沉迷在线时长上报间隔
     */
    public int getAntiAddictionReportPeriod() {
        return antiAddictionReportPeriod;
    }

    /**
     * 防沉迷开关
     */
    public int getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    /**
     * Only the exact value 1 counts as open; because the field defaults to 1, a missing key reads
     * as open.
     */
    public boolean isAntiAddictionOpen() {
        return antiAddictionStatus == 1;
    }

    public int getGuestCharge() {
        return guestCharge;
    }

    public int getEmailverify() {
        return emailverify;
    }

    public int getRealname() {
        return realname;
    }

    public int getRiskControl() {
        return riskControl;
    }


    public int getLogSwitch() {
        return logSwitch;
    }

    public int getRiskCheck() {
        return riskCheck;
    }

    public int getDeliver_retry_round_times() {
        return deliver_retry_round_times;
    }

    public int getDeliver_retry_count() {
        return deliver_retry_count;
    }

    /**
     * The list and array getters return the stored references, so a caller that modifies them
     * changes this config's contents.
     */
    public List<NetCheck> getData() {
        return data;
    }

    public NetworkMonitor[] getNetworkDiagnosis() {
        return networkDiagnosis;
    }

    public NetworkMonitor[] getNetworkMonitors() {
        return networkMonitors;
    }

    public int getQosTlog() {
        return qosTlog;
    }

    public String getTrackingioSwitch() {
        return trackingio_switch;
    }

    public String getSendTlogUrl() {
        return sendTlogUrl;
    }

    public int getTlogCount() {

        // Clamps negatives: a received -5 becomes 0, while 20 is returned as 20.
        return Math.max(tlogCount, 0);
    }

    public CurrencyDetail[] getCurrencies() {
        return currencies;
    }


    public void setQosTlog(int qosTlog) {
        this.qosTlog = qosTlog;
    }

    public void setGuestCharge(int guestCharge) {
        this.guestCharge = guestCharge;
    }

    public void setEmailverify(int emailverify) {
        this.emailverify = emailverify;
    }

    public void setRealname(int realname) {
        this.realname = realname;
    }

    public void setAntiAddictionReportPeriod(int antiAddictionReportPeriod) {
        this.antiAddictionReportPeriod = antiAddictionReportPeriod;
    }

    public void setAntiAddictionStatus(int antiAddictionStatus) {
        this.antiAddictionStatus = antiAddictionStatus;
    }

    public void setCurrencies(CurrencyDetail[] currencies) {
        this.currencies = currencies;
    }


    public void setRiskControl(int riskControl) {
        this.riskControl = riskControl;
    }


    public void setLogSwitch(int logSwitch) {
        this.logSwitch = logSwitch;
    }

    public void setRiskCheck(int riskCheck) {
        this.riskCheck = riskCheck;
    }

    public void setDeliver_retry_round_times(int deliver_retry_round_times) {
        this.deliver_retry_round_times = deliver_retry_round_times;
    }

    public void setDeliver_retry_count(int deliver_retry_count) {
        this.deliver_retry_count = deliver_retry_count;
    }

    public void setData(List<NetCheck> data) {
        this.data = data;
    }

    public void setTrackingioSwitch(String trackingio_switch) {
        this.trackingio_switch = trackingio_switch;
    }

    public void setNetworkDiagnosis(NetworkMonitor[] networkDiagnosis) {
        this.networkDiagnosis = networkDiagnosis;
    }

    public void setSendTlogUrl(String sendTlogUrl) {
        this.sendTlogUrl = sendTlogUrl;
    }

    public void setTlogCount(int tlogCount) {
        this.tlogCount = tlogCount;
    }

    public void setNetworkMonitors(NetworkMonitor[] networkMonitors) {
        this.networkMonitors = networkMonitors;
    }

    @Deprecated
    public void setConversionTlogConfig(int conversionTlogConfig) {

    }


    public void setPayEnv(String payEnv) {
        this.payEnv = payEnv;
    }


    public String getPayEnv() {
        return payEnv;
    }

    public void setJiyanCheckApis(List<String> jiyanCheckApis) {
        this.jiyanCheckApis = jiyanCheckApis;
    }

    public List<String> getJiyanCheckApis() {
        return jiyanCheckApis;
    }

    public void setLoginLimitAge(LoginLimitAge loginLimitAge) {
        this.loginLimitAge = loginLimitAge;
    }

    public LoginLimitAge getLoginLimitAge() {
        return loginLimitAge;
    }

    @JSONField(name = "jiyan_rate")
    private int jiyanRate;

    public void setJiyanRate(int jiyanRate) {
        this.jiyanRate = jiyanRate;
    }

    public int getJiyanRate() {
        return jiyanRate;
    }

    /**
     * Defaults to 6 * 60 = 360 when the response omits refreshTokenCountdown; this class does not
     * state the unit.
     */
    public long getRefreshTokenCountdown() {
        return refreshTokenCountdown;
    }

    public void setRefreshTokenCountdown(long refreshTokenCountdown) {
        this.refreshTokenCountdown = refreshTokenCountdown;
    }
}
