/*
 * Holds one drug compatibility record parsed from JSON, and can also hold a tree of child records
 * grouped under string keys. The JSON constructor copies the flat string fields first. It then
 * recursively builds child records from the "items" object, one list per key, and from the
 * "detailList" array, stored under the empty-string key, and backfills type and solvent from the
 * first detail. Records can travel through an Android Parcel, but that path carries only the
 * string fields, not the child map or the expand flag.
 */
package cn.dorvebex.android.drugs.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Incompatibility implements Parcelable {
    /**
     * Filled from the JSON key "initial". sortName, by contrast, is never set by the JSON
     * constructor and only arrives through a Parcel or direct assignment.
     */
    public String initial;
    //首字母拼音
    public String sortName;
    //相容性显示药品名
    public String showName;
    //配伍液名
    public String solution;
    //相容性id
    public String detailId;
    //配伍id
    public String patibilityId;
    // 相容性类型，配伍外层使用补充这个字段
    public String type;
    public String patibility;
    public String drugOneId;
    public String drugTwoId;
    public String drugOneName;
    public String drugTwoName;
    public String drugOneSolution;
    public String drugTwoSolution;
    //溶媒
    public String solvent;
    //物理相容性
    public String physicalCompatibility;
    //化学稳定性
    public String chemicalStability;
    public String testEnvironment;
    public String testContainer;
    public String testTime;
    //测试方法
    public String testMethod;
    //引证
    public String ref;

    /**
     * Set to false by the JSON constructor and not written to a Parcel, so a copy rebuilt from a
     * Parcel also starts false.
     */
    public boolean isExpand;
    /**
     * Ordered map from a group key to its child records: the keys of "items" in the order the
     * JSONObject iterator yields them, then the "detailList" group under "". It stays null for
     * objects built with the empty or Parcel constructors or from a null JSONObject.
     */
    LinkedHashMap<String,ArrayList<Incompatibility>> typeMap;

    public Incompatibility(){}
    /**
     * A null argument leaves every field at its default; this is how array slots that are not
     * objects become empty child records.
     */
    public Incompatibility(JSONObject jsonObject) {
        if (jsonObject != null) {
            initial = jsonObject.optString("initial");
            showName = jsonObject.optString("showName");
            // Both solution and solvent come from the same "solvent" key. optString yields "" for
            // a missing key, so these string fields are not null after this constructor when the
            // object is non-null.
            solution = jsonObject.optString("solvent", "");
            patibilityId = jsonObject.optString("patibilityId", "");
            detailId = jsonObject.optString("detailId", "");
            type = jsonObject.optString("type");
            patibility = jsonObject.optString("patibility");
            drugOneId = jsonObject.optString("drugOneId");
            drugTwoId = jsonObject.optString("drugTwoId");
            drugOneName = jsonObject.optString("drugOneName");
            drugTwoName = jsonObject.optString("drugTwoName");
            drugOneSolution = jsonObject.optString("drugOneSolution");
            drugTwoSolution = jsonObject.optString("drugTwoSolution");
            solvent = jsonObject.optString("solvent");
            physicalCompatibility = jsonObject.optString("physicalCompatibility");
            chemicalStability = jsonObject.optString("chemicalStability");
            testEnvironment = jsonObject.optString("testEnvironment");
            testContainer = jsonObject.optString("testContainer");
            testTime = jsonObject.optString("testTime");
            testMethod = jsonObject.optString("testMethod");
            ref = jsonObject.optString("ref");
            isExpand = false;

            // Any exception in the nested parse is swallowed, so parsing stops where it failed and
            // the groups already put in typeMap are kept.
            try {
                typeMap = new LinkedHashMap<>();

                JSONObject itemsJSONObject = jsonObject.optJSONObject("items");
                if (itemsJSONObject != null) {
                    Iterator<String> typeKeys = itemsJSONObject.keys();
                    while (typeKeys.hasNext()) {
                        String typeName = typeKeys.next();
                        // A group value that is not an array makes this cast throw; the catch
                        // below then ends the parse with earlier groups kept and later ones,
                        // including detailList, dropped.
                        JSONArray itemArray = (JSONArray) itemsJSONObject.get(typeName);

                        ArrayList<Incompatibility> itemList = new ArrayList<>();
                        for(int i = 0; i < itemArray.length(); i++) {
                            JSONObject itemJSONObject = itemArray.optJSONObject(i);
                            // Each child is parsed with this same constructor, so it can carry its
                            // own nested groups in its own typeMap.
                            Incompatibility item = new Incompatibility(itemJSONObject);
                            itemList.add(item);
                        }
                        typeMap.put(typeName, itemList);
                    }
                }

                // detailList 放入空键下，并用第一项补充缺失的类型和溶媒
                JSONArray detailArray = jsonObject.optJSONArray("detailList");
                if (detailArray != null && detailArray.length() > 0) {
                    ArrayList<Incompatibility> itemList = new ArrayList<>();
                    for (int i = 0; i < detailArray.length(); i++) {
                        Incompatibility item = new Incompatibility(detailArray.optJSONObject(i));
                        itemList.add(item);
                    }
                    // A put on an existing key keeps that key's position, so if "items" already
                    // had an empty key, its list is replaced here.
                    typeMap.put("", itemList);
                    // Only empty values are backfilled. Example: a parent with type "" and a first
                    // detail with type "X" ends with type "X", while a parent with its own type
                    // keeps it.
                    if (TextUtils.isEmpty(type)) type = itemList.get(0).type;
                    if (TextUtils.isEmpty(solvent)) solvent = itemList.get(0).solvent;
                }
            } catch (Exception e) {
            }
        }
    }

    public LinkedHashMap<String, ArrayList<Incompatibility>> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(LinkedHashMap<String, ArrayList<Incompatibility>> typeMap) {
        this.typeMap = typeMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.initial);
        dest.writeString(this.sortName);
        dest.writeString(this.showName);
        dest.writeString(this.solution);
        dest.writeString(this.detailId);
        dest.writeString(this.patibilityId);
        dest.writeString(this.type);
        dest.writeString(this.patibility);
        dest.writeString(this.drugOneId);
        dest.writeString(this.drugTwoId);
        dest.writeString(this.drugOneName);
        dest.writeString(this.drugTwoName);
        dest.writeString(this.drugOneSolution);
        dest.writeString(this.drugTwoSolution);
        dest.writeString(this.solvent);
        dest.writeString(this.physicalCompatibility);
        dest.writeString(this.chemicalStability);
        dest.writeString(this.testEnvironment);
        dest.writeString(this.testContainer);
        dest.writeString(this.testTime);
        dest.writeString(this.testMethod);
        dest.writeString(this.ref);
    }

    protected Incompatibility(Parcel in) {
        this.initial = in.readString();
        this.sortName = in.readString();
        this.showName = in.readString();
        this.solution = in.readString();
        this.detailId = in.readString();
        this.patibilityId = in.readString();
        this.type = in.readString();
        this.patibility = in.readString();
        this.drugOneId = in.readString();
        this.drugTwoId = in.readString();
        this.drugOneName = in.readString();
        this.drugTwoName = in.readString();
        this.drugOneSolution = in.readString();
        this.drugTwoSolution = in.readString();
        this.solvent = in.readString();
        this.physicalCompatibility = in.readString();
        this.chemicalStability = in.readString();
        this.testEnvironment = in.readString();
        this.testContainer = in.readString();
        this.testTime = in.readString();
        this.testMethod = in.readString();
        this.ref = in.readString();
    }

    /**
     * Used by the Android Parcel machinery to rebuild single instances and arrays through the
     * protected Parcel constructor.
     */
    public static final Creator<Incompatibility> CREATOR = new Creator<Incompatibility>() {
        @Override
        public Incompatibility createFromParcel(Parcel source) {
            return new Incompatibility(source);
        }

        @Override
        public Incompatibility[] newArray(int size) {
            return new Incompatibility[size];
        }
    };
}
