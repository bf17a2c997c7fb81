package cn.dorvebex.android.guideline.model;

import cn.dorvebex.android.model.ResultEntityData;

/**
 * @desc: 指南会员信息实体类
 * @pkg: cn.dorvebex.android.guideline.model
 */
public class GuideVipInfo extends ResultEntityData {
   // 结束时间戳
    public long end_time;
}
