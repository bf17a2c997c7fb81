/*
 * One order line: a gift, its gold-coin price and the purchased count.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

/**
 * 订单项 实体类
 */
public class OrderItem implements Serializable {

    public long id;
    public GiftInfo gift;
    public int priceGoldCoin;//美豆价格
    public int count;//购买数量
}
