/*
 * Constants for TLog records: charge states, session event ids and table names. ChargeState runs
 * 0, 1, 2 and then 4, skipping 3, and uses -2 for an old order that is confirmed again.
 */
package com.beltador.gamelib.constant;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class TLogConstant {
    /**
     * 交易完成状态
     */
    public @interface ChargeState {
        /** 获取海外订单号		0 */
        int ORDER = 0;
        /** 支付中			1 */
        int PAY = 1;
        /** 支付完成待发放		2 */
        int DELIVER = 2;
        /** 发货完成	4 */
        int COMPLETE = 4;
        /** 老订单重新确认 -2 */
        int RE_ORDER = -2;
    }

    /**
     * Tlog相关eventId
     * */
    public @interface SessionEventId {
        /** 计算游戏时长(1:Open Game) */
        int OPEN_GAME = 1;
    }

    /**
     * Tlog相关db名
     * */
    public @interface DBName {
        /**
         * Table names do not follow the constant names. For example, PAPAER_LOGIN_UI maps to
         * "SDKActionEvent", so always use the constant rather than deriving the string from its
         * name.
         */
        String USER_LOGIN = "UserLoginMessage";
        String CHARGE_DB = "AccountCharge";
        String PAPAER_LOGIN_UI = "SDKActionEvent";
        String PAPER_ROUTER = "SDKRouterEvent";
        String SESSION_DB = "NNSDKSession";
    }

}
