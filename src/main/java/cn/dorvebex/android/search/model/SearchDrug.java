/*
 * Holds a drug search result whose details sit in a nested "data" object: names, a tab menu list
 * and a "menus_content" value that is parsed into labelled sections when it is an array and kept
 * as raw text otherwise. Identifiers and flags are read from the outer object. Inner classes carry
 * menu tabs, the sectioned content and name/value pairs.
 */
package cn.dorvebex.android.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDrug implements Serializable {

    public String genericName;
    public String corporationName;
    public ArrayList<Menus> menusList = new ArrayList<>();
    public MenusContent menusContent;
    public String menus_content;
    public int status;
    public String detailId;
    public String itemid;
    public int chem_yuanyan;
    public int typeid;
    public int main_id;
    public int _score;
    public int yuanYanTag;

    public SearchDrug(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject objectJson = null;
            try {
                // getJSONObject throws when "data" is missing or not an object; objectJson then
                // stays null, so neither names nor menu fields are set and the finally block
                // stores nothing.
                objectJson = jsonObject.getJSONObject("data");
                if (objectJson != null) {
                    genericName = objectJson.optString("genericName");
                    corporationName = objectJson.optString("corporationName");
                    //menusList
                    JSONArray menus = objectJson.optJSONArray("menus");
                    if (menus != null && menus.length() > 0) {
                        for (int i = 0; i < menus.length(); i++) {
                            // A non-object menu entry throws here, which skips the menus_content
                            // step as well.
                            JSONObject menusJson = menus.getJSONObject(i);
                            Menus menu = new Menus(menusJson);
                            menusList.add(menu);
                        }
                    }
                    //menusContent
                    JSONArray menus_content = objectJson.getJSONArray("menus_content");
                    // The getJSONArray call above throws when "menus_content" is absent or not an
                    // array, skipping this constructor call.
                    menusContent = new MenusContent(menus_content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // menusContent is non-null whenever an array was found, since MenusContent catches
                // its own errors; otherwise the raw "menus_content" text is kept, which is empty
                // when the key is absent. Example: "menus_content":"see leaflet" leaves
                // menusContent null and menus_content "see leaflet".
                if (objectJson != null && menusContent == null) {
                    menus_content = objectJson.optString("menus_content");
                }
            }

            // Outer fields are read whether or not the nested parse succeeded; itemid is kept as a
            // string here.
            status = jsonObject.optInt("status");
            detailId = jsonObject.optString("detailId");
            itemid = jsonObject.optString("itemid");
            chem_yuanyan = jsonObject.optInt("chem_yuanyan");
            typeid = jsonObject.optInt("typeid");
            main_id = jsonObject.optInt("main_id");
            _score = jsonObject.optInt("_score");
            yuanYanTag = jsonObject.optInt("yuanYanTag");
        }
    }

    /**
     * One tab of the menu; has_class reads false when the key is missing.
     */
    public class Menus implements Serializable {

        public String tab_name;
        public boolean has_class;

        public Menus(JSONObject jsonObject) {
            if (jsonObject != null) {
                tab_name = jsonObject.optString("tab_name");
                has_class = jsonObject.optBoolean("has_class");
            }
        }
    }

    /**
     * Sections come from fixed array slots: element 0 holds indications, contraindications and
     * dosage, element 1 adverse reactions, interaction and cautions, element 2 geriatric,
     * pediatric and pregnancy use.
     */
    public class MenusContent implements Serializable {
        public NameValue indications;
        public NameValue contraindications;
        public NameValue dosageAndAdministration;
        public NameValue adverseReactions;
        public NameValue interaction;
        public NameValue cautions;
        public NameValue geriatricUse;
        public NameValue pediatricUse;
        public NameValue pregnancyAndNursingMothers;

        public MenusContent(JSONArray array) {
            if (array != null && array.length() > 0) {
                JSONObject jsonObject = null;
                try {
                    // Parsing runs in order and stops at the first missing key or non-object
                    // element; sections read before it are kept and the rest stay null. Example:
                    // two elements where the second lacks "interaction" set only the first four
                    // sections.
                    jsonObject = array.getJSONObject(0);
                    JSONObject jo = jsonObject.getJSONObject("indications");
                    indications = new NameValue(jo);
                    jo = jsonObject.getJSONObject("contraindications");
                    contraindications = new NameValue(jo);
                    jo = jsonObject.getJSONObject("dosageAndAdministration");
                    dosageAndAdministration = new NameValue(jo);
                    // Shorter arrays leave the later sections null; elements past index 2 are
                    // ignored.
                    if (array.length() > 1) {
                        jsonObject = array.getJSONObject(1);
                        jo = jsonObject.getJSONObject("adverseReactions");
                        adverseReactions = new NameValue(jo);
                        jo = jsonObject.getJSONObject("interaction");
                        interaction = new NameValue(jo);
                        jo = jsonObject.getJSONObject("cautions");
                        cautions = new NameValue(jo);
                    }
                    if (array.length() > 2) {
                        jsonObject = array.getJSONObject(2);
                        jo = jsonObject.getJSONObject("geriatricUse");
                        geriatricUse = new NameValue(jo);
                        jo = jsonObject.getJSONObject("pediatricUse");
                        pediatricUse = new NameValue(jo);
                        jo = jsonObject.getJSONObject("pregnancyAndNursingMothers");
                        pregnancyAndNursingMothers = new NameValue(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    public class NameValue implements Serializable {
        public String name;
        public String value;

        public NameValue(JSONObject jsonObject) {
            if (jsonObject != null) {
                name = jsonObject.optString("name");

                value = jsonObject.optString("value");
                // A missing or empty value is replaced by the placeholder 暂无, so value is never
                // empty for a non-null object.
                if (TextUtils.isEmpty(value)) {
                    value = "暂无";
                }

            }
        }
    }
}
