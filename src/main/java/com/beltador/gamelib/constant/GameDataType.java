/*
 * Int codes for game events. Codes 1 through 8 cover server selection, role creation, entering and
 * leaving, level and VIP changes. Codes 101 and 102 stop and start online reporting and sit apart
 * from that range.
 */
package com.beltador.gamelib.constant;

public @interface GameDataType {
    /** 1: 进入选服界面 */
    int TYPE_SELECT_SERVER = 1;
    /** 2: 创建角色 */
    int TYPE_CREATE_ROLE = 2;
    /** 3: 角色登陆游戏 */
    int TYPE_ENTER_GAME = 3;
    /** 4: 角色升级 */
    int TYPE_LEVEL_UP = 4;
    /** 5: 退出角色 */
    int TYPE_EXIT_GAME = 5;
    /** 6: 进入关卡 */
    int TYPE_ENTER_COPY = 6;
    /** 7: 退出关卡 */
    int TYPE_EXIT_COPY = 7;
    /** 8: 角色VIP等级变化 */
    int TYPE_VIP_LEVELUP = 8;
    /** 101: 下线 */
    int TYPE_STOP_REPORT_ONLINE = 101;
    /** 102: 上线 */
    int TYPE_START_REPORT_ONLINE = 102;
}
