/*
 * Holds a hospital or unit with up to four level codes. The JSON constructor sets code, codeAlt
 * and id to the same "code" value, and leaves the level codes and remark null.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 医院/单位（省、市、类型、级别、医院四级编码）；remark为手填的其它医院名称
 */
public class CompanyInfo implements Serializable {

    /**
     * Long fields, so null can mean not set, which a primitive could not show.
     */
    public Long code;
    public Long codeAlt;
    public Long id;
    public String name;
    public String shortName;
    public Long level1Code;
    public Long level2Code;
    public Long level3Code;
    public Long level4Code;
    public String remark;

    public CompanyInfo() {
    }

    public CompanyInfo(JSONObject obj) {
        if (obj != null) {
            code = obj.optLong("code");
            codeAlt = code;
            id = code;
            name = obj.optString("name");
        }
    }
}
