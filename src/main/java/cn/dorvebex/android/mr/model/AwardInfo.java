/*
 * Serializable holder for the award settings that come with a message; it only stores plain int
 * values.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;

/**
 * 消息奖励信息
 */
public class AwardInfo implements Serializable {
    // 奖励类型
    public int creditType;
    // 奖励数
    public int credits;
    public int listPackageFlag;
    public int flowPackageFlag;
    // 进入详情自动打开奖励
    public int autoOpenFlag;
    public int showFlag;
    public int creditValue;
    public int iconType;
}
