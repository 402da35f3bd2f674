package com.welvitor.sdk.entity;

/**
 * 公告实体类
 */

public class Notice {
    /**
     * The flags are plain ints with no default other than 0.
     */
    public int id;
    public int alwaysShow;      //总是弹出
    public int closeApp;        //退出游戏
    public String announcement; //公告内容
}
