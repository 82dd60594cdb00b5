/*
 * Mutable settings holder whose public fields are read and written directly, with no accessors or
 * validation.
 */
package com.selrinia.aprilIdiom.dto;

import ad.matter.MatterListener;

import java.util.List;

public class HomeAuditInfo {
    public int status;
    public int clickTime;
    // 点击plus的次数
    public int clickCnt;
    /**
     * Null until assigned; there is no empty-list default.
     */
    public List<HomeAuditDetailInfo> group;
    public String gameUrl;
    public String sharedUrl;
    public String qqGroupAccount;
    public String qqJoinValue;
    public int isAntiAddiction = 1;//0不关闭防沉迷，1开启防沉迷，默认开启
    public int isRequestGdt = 1;//0禁用，1开启，默认开启
    public boolean showInterAd;//迷你游戏 激励视频开关
    public String apiHost;
    public MatterListener adDetailReflect;
    public boolean showAnotherAd;//跳转迷你游戏和赚钱 跳转下一个随机激励视频接口
    public int groupId;//当前组id
}
