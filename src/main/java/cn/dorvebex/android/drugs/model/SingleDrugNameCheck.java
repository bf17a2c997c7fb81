/*
 * Holds one interaction-check entry for a drug name, read from a JSON object. The constructor
 * fills the check, drug and food-taboo fields. sortId, sortName, levelType and img are not read
 * from JSON and stay null unless assigned elsewhere.
 */
package cn.dorvebex.android.drugs.model;

import org.json.JSONObject;

public class SingleDrugNameCheck {


    public String drugCheckId;
    public String drugName;
    public String drugId;
    public String drugCheckName;
    public String effectiveLevel;
    public String sortId;
    public int type;

    public String sortName;
    public String levelType;
    public String img;
    public String drugFoodTabooName;
    public String drugFoodTabooId;
    public String drugFoodTabooParentDrugName;

    public SingleDrugNameCheck(JSONObject jsonObject) {
        if (jsonObject != null) {
            drugCheckId = jsonObject.optString("drugCheckId");
            drugName = jsonObject.optString("drugName");
            drugId = jsonObject.optString("drugId");
            drugCheckName = jsonObject.optString("drugCheckName");
            effectiveLevel = jsonObject.optString("effectiveLevel");
            // optInt yields 0 when "type" is missing or not numeric.
            type = jsonObject.optInt("type");

            drugFoodTabooName = jsonObject.optString("drugFoodTabooName");
            drugFoodTabooId = jsonObject.optString("drugFoodTabooId");
            drugFoodTabooParentDrugName = jsonObject.optString("drugFoodTabooParentDrugName");
        }
    }
}
