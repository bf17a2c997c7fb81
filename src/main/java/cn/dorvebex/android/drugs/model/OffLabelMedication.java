/*
 * Holds one off-label usage entry of nine text fields, built from a JSON object or passed through
 * an Android Parcel. The JSON constructor reads each field from the key of the same name.
 * writeToParcel and the Parcel constructor move the same nine fields in the same order, so all
 * three must be changed together.
 */
package cn.dorvebex.android.drugs.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OffLabelMedication implements Parcelable {

    public String drugUsage;
    public String reference;
    public String effectiveness;
    public String strengthOfEvidence;
    public String indications;
    /**
     * recommendedLevel and recommendationLevel are separate fields, read from separate JSON keys.
     */
    public String recommendedLevel;
    public String targetAudience;
    public String gradingMethod;
    public String recommendationLevel;

    public OffLabelMedication() {
    }

    /**
     * A null object leaves all fields null. Otherwise optString turns each missing key into an
     * empty string, so the fields are non-null.
     */
    public OffLabelMedication(JSONObject jsonObject) {
        if (jsonObject != null) {
            drugUsage = jsonObject.optString("drugUsage");
            reference = jsonObject.optString("reference");
            effectiveness = jsonObject.optString("effectiveness");
            strengthOfEvidence = jsonObject.optString("strengthOfEvidence");
            indications = jsonObject.optString("indications");
            recommendedLevel = jsonObject.optString("recommendedLevel");
            targetAudience = jsonObject.optString("targetAudience");
            gradingMethod = jsonObject.optString("gradingMethod");
            recommendationLevel = jsonObject.optString("recommendationLevel");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. The Parcel constructor reads strings back by position,
     * not by name, so reordering one side alone shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drugUsage);
        dest.writeString(this.reference);
        dest.writeString(this.effectiveness);
        dest.writeString(this.strengthOfEvidence);
        dest.writeString(this.indications);
        dest.writeString(this.recommendedLevel);
        dest.writeString(this.targetAudience);
        dest.writeString(this.gradingMethod);
        dest.writeString(this.recommendationLevel);
    }

    protected OffLabelMedication(Parcel in) {
        this.drugUsage = in.readString();
        this.reference = in.readString();
        this.effectiveness = in.readString();
        this.strengthOfEvidence = in.readString();
        this.indications = in.readString();
        this.recommendedLevel = in.readString();
        this.targetAudience = in.readString();
        this.gradingMethod = in.readString();
        this.recommendationLevel =in.readString();
    }

    /**
     * Lets the Parcel machinery rebuild instances and arrays through the protected Parcel
     * constructor.
     */
    public static final Creator<OffLabelMedication> CREATOR = new Creator<OffLabelMedication>() {
        @Override
        public OffLabelMedication createFromParcel(Parcel source) {
            return new OffLabelMedication(source);
        }

        @Override
        public OffLabelMedication[] newArray(int size) {
            return new OffLabelMedication[size];
        }
    };
}
