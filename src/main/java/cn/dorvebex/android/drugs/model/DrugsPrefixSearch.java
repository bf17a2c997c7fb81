/*
 * Holds one prefix-search suggestion read from a JSON object; missing keys give name and type ""
 * and subType 0.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 前缀搜索
 */
public class DrugsPrefixSearch implements Serializable {

    // 名称
    public String name;
    // 类型
    public int subType;
    // 分类
    public String type;

    public DrugsPrefixSearch(JSONObject json) {
        if (json != null) {
            try {
                this.name = json.optString("name");
                this.subType = json.optInt("subType");
                this.type = json.optString("type");
            } catch (Exception e) {
            }
        }
    }
}
