/*
 * Holds six population flags read as ints from JSON, one per group (pregnancy, breastfeeding,
 * liver, kidney, child, elderly). A missing key gives 0. The six URL fields are not set by the
 * constructor.
 */
package cn.dorvebex.android.drugs.model;

import org.json.JSONObject;

public class SpecialPopulation {

    public int pregnancyFlag = 0;
    public int breastfeedingFlag;
    public int liverFunctionFlag;
    public int kidneyFunctionFlag;
    public int childFlag;
    public int elderlyFlag;
    //url
    public String pregnancyUrl;
    public String breastfeedingUrl;
    public String liverFunctionUrl;
    public String kidneyFunctionUrl;
    public String childUrl;
    public String elderlygUrl;

    public SpecialPopulation(JSONObject jsonObject) {
        if (jsonObject != null) {
            pregnancyFlag = jsonObject.optInt("pregnancyFlag", 0);
            breastfeedingFlag = jsonObject.optInt("breastfeedingFlag");
            liverFunctionFlag = jsonObject.optInt("liverFunctionFlag");
            kidneyFunctionFlag = jsonObject.optInt("kidneyFunctionFlag");
            childFlag = jsonObject.optInt("childFlag");
            elderlyFlag = jsonObject.optInt("elderlyFlag");
        }
    }

}
