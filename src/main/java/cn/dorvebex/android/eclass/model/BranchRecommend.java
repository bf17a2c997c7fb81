/*
 * Holds one recommended item parsed from a JSON object, with plain getters and setters. The
 * constructor fills id, item_id, type, branch_id, i_num, name and item_url. data_list, err_msg and
 * is_show keep their defaults there and get values only through setters or direct field access;
 * is_show has no accessor. A null object leaves every field at its default.
 */
package cn.dorvebex.android.eclass.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BranchRecommend implements Serializable {

    public BranchRecommend(JSONObject obj){
        if(obj != null){
            // Missing keys give 0 for the numbers and "" for the strings.
            this.id = obj.optInt("id");
            this.item_id = obj.optString("item_id");
            this.type = obj.optString("type");
            this.branch_id = obj.optString("branch_id");
            this.i_num = obj.optInt("i_num");
            this.name = obj.optString("name");
            this.item_url = obj.optString("item_url");
        }
    }
    public String getBranch_id() {
        return branch_id;
    }

    public ArrayList<BranchRecommend> getData_list() {
        return data_list;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public int getI_num() {
        return i_num;
    }

    public long getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_url() {
        return item_url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setData_list(ArrayList<BranchRecommend> data_list) {
        this.data_list = data_list;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setI_num(int i_num) {
        this.i_num = i_num;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String branch_id;
    /**
     * Nested list of the same type, left null unless set.
     */
    public ArrayList<BranchRecommend> data_list;
    public String err_msg;
    public int i_num;
    public long id;
    public String item_id;
    public String item_url;
    public String name;
    public String type;
    public int is_show;
}
