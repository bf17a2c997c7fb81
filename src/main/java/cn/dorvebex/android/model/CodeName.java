/*
 * Holds a code and name pair. The JSON constructor sets only code, id and name, and both code and
 * id come from the same "code" key.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 编码 + 名称（职称、证书类型等），职称另带一、二级名称
 */
public class CodeName implements Serializable {

    public Long code;
    public Long id;
    public String name;
    public String carClass;
    /**
     * The JSON constructor does not set carClass or carClass2; UserInfo fills them.
     */
    public String carClass2;

    public CodeName() {
    }

    public CodeName(JSONObject obj) {
        if (obj != null) {
            code = obj.optLong("code");
            id = obj.optLong("code");
            name = obj.optString("name");
        }
    }
}
