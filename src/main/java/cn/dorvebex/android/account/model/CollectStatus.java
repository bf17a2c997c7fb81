/*
 * Result entity adding whether an item is collected, and its collect count, to ResultEntityData.
 */
package cn.dorvebex.android.account.model;

import cn.dorvebex.android.model.ResultEntityData;

public class CollectStatus extends ResultEntityData {
    /**
     * 是否收藏
     */
    public boolean collect_flg;
    /**
     * 收藏数量
     */
    public long collect_count;
}
