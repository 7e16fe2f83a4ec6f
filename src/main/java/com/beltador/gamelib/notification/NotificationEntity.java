/*
 * Carries the text and schedule of one local notification to NotificationHelper. paramValid
 * returns null when the entity is usable and an error message otherwise. Title and body must be
 * non-empty, and exactly one of two schedules may be in effect: a timeInterval of 0 or more, or a
 * dateTime that passes paramsValid.
 */
package com.beltador.gamelib.notification;

import android.text.TextUtils;

public class NotificationEntity {
    /** 标题 */
    private String title;
    /** 副标题 */
    private String subtitle;
    /** 正文信 */
    private String body;
    /** unity回传 扩展信息 */
    private String extra;
    /**
     * 多长时间之后发起本地通知，单位是秒。不能和 DateComponent 同时合法。
     * < 0 为非法值 其他 合法
     */
    private int timeInterval = -1;
    /**
     * 按照用户当前日历以一定时间间隔推送的本地通知。不能和 timeInterval 同时合法。
     */
    private DateComponent dateTime;

    public String getBody() {
        return this.body;
    }

    public DateComponent getDateTime() {
        return this.dateTime;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getTimeInterval() {
        return this.timeInterval;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Example: timeInterval 60 with a dateTime that lacks second passes, because that dateTime
     * fails its own check and so does not count as set. timeInterval -1 with no dateTime returns
     * the second message. A dateTime only counts when paramsValid accepts it.
     */
    public String paramValid() {
        if (TextUtils.isEmpty(this.title)) {
            return "title is null";
        }
        if (TextUtils.isEmpty(this.body)) {
            return "body is null";
        }
        if (this.timeInterval >= 0 && this.dateTime != null && this.dateTime.paramsValid()) {
            return "Only one of timeInterval and dateTime can be legal";
        }
        if (this.timeInterval < 0 && (this.dateTime == null || !this.dateTime.paramsValid())) {
            return "should input timeInterval or dateTime";
        }
        return null;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDateTime(DateComponent dateTime) {
        this.dateTime = dateTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
