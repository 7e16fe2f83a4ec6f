package com.beltador.gamelib.constant;

/**
 * ALL (0) selects every analytics platform; the other values pick a single one.
 */
public @interface AnalyseType {

    /** 所有平台 */
    int ALL = 0;
    /** AppsFlyer */
    int APPSFLYER = 1;
    /** Facebook */
    int FACEBOOK = 2;
    /** Firebase */
    int FIREBASER = 3;
    /** 热云 */
    int REYUN = 4;
    /** 抖音 */
    int DOUYIN = 5;

}
