package com.beltador.gamelib.constant;

/**
 * Values are not in declaration order, for example weixinImg is 1 and weixinWeb is 2.
 */
public @interface ShareType {

    /** 微信文本 */
    int weixinText           = 0;
    /** 微信网页 */
    int weixinWeb            = 2;
    /** 微信图片 */
    int weixinImg            = 1;
    /** 朋友圈文字 */
    int timeLineText         = 3;
    /** 朋友圈图片 */
    int timeLineImg          = 4;
    /** 朋友圈web */
    int timeLineWeb          = 5;
    /** 微博文字 */
    int weiboText            = 6;
    /** 微博图片 */
    int weiboImg             = 7;
    /** qq文字和纯图片 */
    int qqImgAndText         = 8;
    /** qq纯图片 */
    int qqImg                = 9;
    /** qq空间纯图片和文本 */
    int qZoneImgAndText      = 10;
    /** facebook链接 */
    int facebookLink         = 12;
    /** faceboo图片 */
    int facebookImg          = 11;
    /** instagram文本 */
    int instagramText        = 13;
    /** instagram图片 */
    int instagramImg         = 14;
    /** line文本 */
    int lineText             = 15;
    /** line图片 */
    int lineImg              = 16;
    /** twitter文本 */
    int twitterText          = 24;
    /** twitter图片 */
    int twitterImg           = 25;

    /** 微信视频 */
    int weixinVideo = 22;
    /** 微博视频 */
    int weiboVideo = 23;
    /** qq纯视频 */
    int qqVideo = 21;
    /** facebook视频 */
    int facebookVideo = 17;
    /** ins视频 */
    int instagramVideo = 18;
    /** line视频 */
    int lineVideo = 19;
    /** twitter视频 */
    int twitterVideo = 26;

    /** qq文字 */
    int qqText         = 20;

    /** 小红书 */
    int xiaoHongShuImage = 27;
}
