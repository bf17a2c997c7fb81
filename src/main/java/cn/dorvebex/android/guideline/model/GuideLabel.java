/*
 * Serializable label record: a term with type and source strings, placed under pid by order and
 * tied to one contentid.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;

/**
 * 详情视图标签实体
 *
 */
public class GuideLabel implements Serializable {

    public String label_id; //id
    public String term; //搜索词
    public String type;
    public String source;
    public String emb_is_mdk; //是否是医典词汇
    public int pid; //父ID
    public int order; //排序
    public int contentid; //指南正文id
}
