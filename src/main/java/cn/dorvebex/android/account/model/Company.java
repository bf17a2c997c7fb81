package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 医院信息
 */
public class Company implements Serializable {

    /**
     * 医院code
     */
    public Long code;

    public Long id;

    public String name;

    /**
     * 上级医院code
     */
    public Long parent_id;

    /**
     * 排序 index
     */
    public Long index;

    /**
     * 搜索 id
     */
    public String search_id;


    /**
     * 医院级别
     */
    public String level;

    /**
     * 所属省
     */
    public String province;
    /**
     * 所属城市
     */
    public String city;

    /**
     * 医院一级id
     */
    public Long company1;

    /**
     * 医院二级id
     */
    public Long company2;

    /**
     * 医院三级id
     */
    public Long company3;

    /**
     * 医院四级id
     */
    public Long company4;

    /**
     * 医院名称
     * 四级填写不到时，其它填写的医院名称
     */
    public String company_other;

    /**
     * Only code, name, parent_id, index and search_id are parsed. The level, region and company1
     * to company4 fields stay null, since they are boxed Longs or strings.
     */
    public Company(JSONObject obj) {
        if (obj != null) {
            code = obj.optLong("code");
            // id and code both come from "code", so they always match after parsing. A missing key
            // gives 0, not null.
            id = obj.optLong("code");
            name = obj.optString("name");
            parent_id = obj.optLong("parent_id");
            index = obj.optLong("index");
            search_id = obj.optString("search_id");
        }
    }

    /**
     * Leaves every field null. DorvebexUser depends on company4 being null when unset.
     */
    public Company() {
    }
}
