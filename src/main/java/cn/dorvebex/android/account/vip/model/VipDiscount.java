/*
 * Result entity that adds a single title string to its base type.
 */
package cn.dorvebex.android.account.vip.model;

import cn.dorvebex.android.model.ResultEntityData;

public class VipDiscount extends ResultEntityData {
    public String title;
}
