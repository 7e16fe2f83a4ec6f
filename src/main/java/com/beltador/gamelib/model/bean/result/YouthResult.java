/*
 * Anti-addiction status for a player: whether real-name info exists, guest status, today's online
 * and remaining time, the curfew window, a holiday flag and the restriction that applies.
 * getLimitType does not return a stored restriction; it computes one on each call from the limit
 * and loginban fields. asResult turns the whole bean into a JSONObject through fastjson, so
 * callers see the key names given in the JSONField annotations. Several raw fields are transient,
 * and some getters pass values through Converts.unbox before returning them.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.utils.Converts;

public class YouthResult extends BaseResult {

    /**
     * 不进行时长限制
     */
    public static final int LIMIT_UNLIMITED = 0;

    /**
     * 在线时长超限
     */
    public static final int LIMIT_TIMEOUT = 1;

    /**
     * 宵禁中
     */
    public static final int LIMIT_LOGIN_BAN = 2;

    /**
     * 未成年限制
     */
    public static final int LIMIT_18 = 3;

    public static final String KEY_LIMIT_TYPE = "limitType";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";

    public static final String KEY_AGE = "age";
    public static final String KEY_LOGINBAN = "loginban";
    public static final String KEY_LIMIT = "limit";

    private static final String[] contents = new String[]{
            "未限制",
            "在线时长超限",
            "宵禁中"
    };

    /**
     * Mapped to the hasrealinfo key; the Java name is kept as spelled, so the accessors are
     * getIsVaild and setIsVaild.
     */
    @JSONField(name = "hasrealinfo")
    private Integer isVaild;

    /**
     * 是否游客
     */
    @JSONField(name = "is_guest")
    private Integer isGuest;

    /**
     * 限制类型，取值见 LIMIT_* 常量
     */
    @JSONField(name = "limitType")
    private Integer limitType;

    /**
     * 限制时间
     */
    @JSONField(name = "time")
    private transient Long time;

    /**
     * 限制文案
     */
    @JSONField(name = "content")
    private String content;

    /**
     * Age
     */
    @JSONField(name = "age")
    private transient Integer age;

    /**
     * 标题
     */
    @JSONField(name = "title")
    private String title;

    /**
     * Raw auth status as delivered; no code here interprets its values.
     */
    @JSONField(name = "authstatus")
    private Integer authstatus;

    /**
     * Today's online time */
    @JSONField(name = "onlinetoday")
    private Integer onlineToday;

    /**
     * Remaining online time today */
    @JSONField(name = "remaintoday")
    private Integer remainOnline;

    /**
     * Curfew end time */
    @JSONField(name = "loginbanend")
    private String curfewEndTime;

    /**
     * Curfew start time */
    @JSONField(name = "loginbanbeg")
    private String curfewStartTime;

    /**
     * 是否节假日 */
    @JSONField(name = "is_holiday")
    private Integer isHoliday;

    /**
     * 1 时宵禁中，2 时未成年限制
     */
    @JSONField(name = "loginban")
    private transient Integer loginban;

    /**
     * 1 时在线时长超限
     */
    @JSONField(name = "limit")
    private transient Integer limit;

    /**
     * 不允许登录
     */
    @Deprecated
    public static final int LOGIN_BAN = 2;

    /**
     * 正常登陆
     */
    @Deprecated
    public static final int NORMAL = 0;

    /**
     * 下线
     */
    @Deprecated
    public static final int ONLINE_OUT = 1;

    /**
     * Always returns false, whatever the age or any other field holds.
     */
    public boolean isAdult() {
        return false;
    }

    /**
     * Serialises the bean to a string with fastjson and parses it back. The result is a separate
     * JSONObject whose keys follow the JSONField names.
     */
    public JSONObject asResult() {
        return JSON.parseObject(JSON.toJSONString(this));
    }

    /**
     * Returns the same kind of JSONObject as asResult, as a second entry point.
     */
    public JSONObject export() {
        return asResult();
    }

    public Integer getAge() {
        return age;
    }

    public Integer getAuthstatus() {
        return authstatus;
    }

    public String getContent() {
        return content;
    }

    public String getCurfewEndTime() {
        return curfewEndTime;
    }

    public String getCurfewStartTime() {
        return curfewStartTime;
    }

    /**
     * Returns a primitive int, unlike the other unboxed getters, which keep an Integer return
     * type.
     */
    public int getIsGuest() {
        return Converts.unbox(isGuest);
    }

    public Integer getIsHoliday() {
        return Converts.unbox(isHoliday);
    }

    public Integer getIsVaild() {
        return Converts.unbox(isVaild);
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Computed from limit and loginban rather than the limitType field. loginban is checked first,
     * so curfew wins over an online-time overrun. loginban 1 with limit 1 gives LIMIT_LOGIN_BAN
     * (2), loginban 2 gives LIMIT_18 (3), loginban 0 with limit 1 gives LIMIT_TIMEOUT (1), both 0
     * give LIMIT_UNLIMITED (0), and both null give null.
     */
    public Integer getLimitType() {
        // Returns null only when both inputs are missing; if just one is null, both are still
        // unboxed and checked below.
        if (limit == null && loginban == null) {
            return null;
        }
        int _limit = Converts.unbox(limit);
        int _loginban = Converts.unbox(loginban);
        if (_loginban == 1) {
            return LIMIT_LOGIN_BAN;
        }
        if (_loginban == 2) {
            return LIMIT_18;
        }
        if (_limit == 1) {
            return LIMIT_TIMEOUT;
        }
        return LIMIT_UNLIMITED;
    }

    public Integer getLoginban() {
        return loginban;
    }

    public Integer getOnlineToday() {
        return Converts.unbox(onlineToday);
    }

    public Integer getRemainOnline() {
        return Converts.unbox(remainOnline);
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAuthstatus(Integer authstatus) {
        this.authstatus = authstatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurfewEndTime(String curfewEndTime) {
        this.curfewEndTime = curfewEndTime;
    }

    public void setCurfewStartTime(String curfewStartTime) {
        this.curfewStartTime = curfewStartTime;
    }

    public void setIsGuest(Integer isGuest) {
        this.isGuest = isGuest;
    }

    public void setIsHoliday(Integer isHoliday) {
        this.isHoliday = isHoliday;
    }

    public void setIsVaild(Integer isVaild) {
        this.isVaild = isVaild;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setLoginban(Integer loginban) {
        this.loginban = loginban;
    }

    public void setOnlineToday(Integer onlineToday) {
        this.onlineToday = onlineToday;
    }

    public void setRemainOnline(Integer remainOnline) {
        this.remainOnline = remainOnline;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
