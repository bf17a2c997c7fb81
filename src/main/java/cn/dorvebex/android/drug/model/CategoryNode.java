/*
 * Holds one drug-catalogue node read from a JSON object, with its tree code, name and a flag.
 */
package cn.dorvebex.android.drug.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 药品目录结点
 *
 */
public class CategoryNode implements Serializable {

    public String treeCode;
    public String categoryName;
    public boolean leftNode;

    public CategoryNode() {
        super();
    }

    /**
     * A null object leaves every field null or false; missing keys read as an empty string or
     * false.
     */
    public CategoryNode(JSONObject obj) {
        if (obj != null) {
            treeCode = obj.optString("treeCode");
            categoryName = obj.optString("catagoryName");
            leftNode = obj.optBoolean("leftNode");
        }
    }
}
