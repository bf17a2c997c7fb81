/*
 * Maps one object of the "indicationsKos" array into fields. Missing keys become "", 0 or 0L, and
 * a null object leaves the Strings null.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *  适应症
 */
public class DrugsIndications implements Serializable {
    public long kyId;
    public String conceptKyid;
    public String synonym;
    public String conceptKyidParent;
    public int purpose;
    public String synonymParent;
    public String term;

    public DrugsIndications(JSONObject json) {
        if (json != null) {
            this.synonym = json.optString("synonym");
            this.conceptKyidParent = json.optString("conceptKyidParent");
            this.purpose = json.optInt("purpose");
            this.synonymParent = json.optString("synonymParent");
            this.term = json.optString("term");

            this.kyId = json.optLong("kyId");
            // Passes through optLong and back to text, so a missing or non-numeric value becomes
            // "0" and 12345 becomes "12345".
            this.conceptKyid = Long.toString(json.optLong("conceptKyid"));
        }
    }
}
