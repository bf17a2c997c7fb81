/*
 * Holds one drug label summary read from a JSON object: names, specification, corporation and
 * detail id as strings, and yuanYanYaoTag as an int that is 0 when missing.
 */
package cn.dorvebex.android.drugs.model;

import org.json.JSONObject;

public class SuperManual {
    public String detailId;
    public String genericName;
    public String tradeName;
    public String specification;
    public String corporation;
    public int yuanYanYaoTag;

    public SuperManual(JSONObject jsonObject) {
        if (jsonObject != null) {
            tradeName = jsonObject.optString("tradeName");
            corporation = jsonObject.optString("corporation");
            genericName = jsonObject.optString("genericName");
            specification = jsonObject.optString("specification");
            detailId = jsonObject.optString("detailId");
            yuanYanYaoTag = jsonObject.optInt("yuanYanYaoTag");
        }
    }
}
