/*
 * Parses one case-set record from a JSON object into public fields, plus a nested price record
 * read from its "android" child. Absent keys become 0 or an empty string through optInt and
 * optString, and a null object leaves every field at its Java default.
 */
package cn.dorvebex.android.data.model2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例
 */
public class CaseSet implements Serializable {
    public int id;
    public String picture;
    public String title;
    public String author;
    public int updatedNum;
    public int totalCaseNum;
    public int caseSetFlag;
    public String url;
    public int inputTime;
    public String typeName;
    public PriceInfo priceInfo;

    public CaseSet(JSONObject data) {
        if (data != null ){
            id = data.optInt("id");
            picture = data.optString("picture");
            title = data.optString("title");
            author = data.optString("author");
            updatedNum = data.optInt("updated_num");
            totalCaseNum = data.optInt("total_case_num");
            caseSetFlag = data.optInt("is_caseset");
            url = data.optString("url");
            inputTime = data.optInt("inputtime");
            typeName = data.optString("typename");
            // getJSONObject throws when "android" is absent or is not an object; the stack trace
            // is printed and priceInfo stays null.
            try {
                priceInfo = new PriceInfo(data.getJSONObject("android"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * As a non-static inner class, each PriceInfo keeps a reference to its CaseSet, so serializing
     * a PriceInfo also writes that CaseSet.
     */
    public class PriceInfo implements Serializable {

        public int price;
        public int linePrice;

        public PriceInfo(JSONObject data) {
            price = data.optInt("price");
            linePrice = data.optInt("line_price");
        }
    }
}
