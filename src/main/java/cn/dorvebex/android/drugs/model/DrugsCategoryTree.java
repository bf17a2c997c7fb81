/*
 * Tree node built either empty or from a JSON object, with fallback keys for code and name.
 */
package cn.dorvebex.android.drugs.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 树状bean
 */
public class DrugsCategoryTree implements Serializable{

    /**
     *树状code码
     */
    public String treeCode;
    /**
     * 树状标题
     */
    public String categoryName;
    /**
     * 是否是叶子节点
     */
    public boolean leafNode;
    /**
     * 详情ID
     */
    public String detailId;

    public DrugsCategoryTree(){}

    /**
     * A null json leaves the strings null and leafNode false. optString returns "" for a missing
     * key, so each TextUtils.isEmpty check moves to the next key. For example,
     * {"parentDrugId":"A1","parentDrugName":"X"} gives treeCode "A1" and categoryName "X". The
     * name is tried from catagoryName, then treeName, then parentDrugName, then preparationName.
     */
    public DrugsCategoryTree(JSONObject json){
        if(json != null){
            this.treeCode = json.optString("treeCode");
            if(TextUtils.isEmpty(this.treeCode)){
                this.treeCode = json.optString("parentDrugId");
            }
            if(TextUtils.isEmpty(this.treeCode)){
                this.treeCode = json.optString("preparationId");
            }
            this.categoryName = json.optString("catagoryName");
            if(TextUtils.isEmpty(this.categoryName)){
                this.categoryName = json.optString("treeName");
            }
            if(TextUtils.isEmpty(this.categoryName)){
                this.categoryName = json.optString("parentDrugName");
            }
            if(TextUtils.isEmpty(this.categoryName)){
                this.categoryName = json.optString("preparationName");
            }
            // optBoolean yields false when the key is absent, so missing leafNode means a non-leaf
            // node.
            this.leafNode = json.optBoolean("leafNode");
            this.detailId = json.optString("detailId");
        }
    }
}
