/*
 * Plain holder for an event price: an app name and its gold-coin amount.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

/**
 * 礼品活动价格 实体类
 */
public class GiftEventPrice implements Serializable {

    public String appName;
    public Integer goldCoin;

}
