/*
 * Result entity that adds an integer validity flag and an end time string to its base type.
 */
package cn.dorvebex.android.account.vip.model;

import cn.dorvebex.android.model.ResultEntityData;

public class VipCheck extends ResultEntityData {

    public int is_valid;
    public String end_time;
}
