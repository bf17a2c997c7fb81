/*
 * Mutable tab state: a title and its selection flag.
 */
package cn.dorvebex.android.drugs.model;

public class DrugNoticeTab {

    /**
     * 是否被选中
     */
    public boolean isSelect;
    /**
     * tab 标题
     */
    public String tabTitle;
}
