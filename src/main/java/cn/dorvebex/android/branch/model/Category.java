/*
 * Serializable category model that is either filled from a JSON object, where only categoryId,
 * name and subscribed are read, or built empty for the caller to fill.
 */
package cn.dorvebex.android.branch.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Category implements Serializable {
    public int categoryId;
    public String name;
    public int subscribed;

    public String code;
    public int parentId;
    public String parentName;
    public int sortOrder;
    //本地保存的科室（user_branch）
    public String id, branchName, userId;
    public int branchId, isMine, orderId;

    public Category(JSONObject jsonObject){
        if(jsonObject != null){
            // The id arrives as a string and is parsed to int. parseInt throws
            // NumberFormatException when the value is missing, empty or not numeric.
            this.categoryId = Integer.parseInt(jsonObject.optString("id"));
            this.name = jsonObject.optString("name");
            this.subscribed = jsonObject.optInt("subscribed");
        }
    }

    public Category(){

    }
}
