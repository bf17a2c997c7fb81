/*
 * Parses a project and its live entries from JSON, turning each element of the "live" array, in
 * order, into a BranchContent in live_list.
 */
package cn.dorvebex.android.eclass.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EclassProject implements Serializable {

    public long id;
    public String name;
    public String content;
    public String banner;
    public String live_pv;
    public int live_num;
    public String branch_name;
    public String project_url;
    public int attention_state;
    /**
     * Initialised at declaration so it is never null, even for a null JSON object; the fragment
     * indexes it by size.
     */
    public ArrayList<BranchContent> live_list = new ArrayList<>();
    public EclassProject(JSONObject obj) {
        if (obj != null) {
            this.id = obj.optInt("id");
            this.name = obj.optString("name");
            this.content = obj.optString("content");
            this.banner = obj.optString("banner");
            this.live_pv = obj.optString("live_pv");
            this.live_num = obj.optInt("live_num");
            this.branch_name = obj.optString("branch_name");
            this.project_url = obj.optString("project_url");
            this.attention_state = obj.optInt("attention_state");

            // getJSONArray throws when "live" is missing or is not an array, and the catch then
            // leaves live_list empty. If an element fails midway, the entries already added are
            // kept.
            try {
                JSONArray live_array = obj.getJSONArray("live");
                if (live_array != null && live_array.length() != 0) {
                    for (int i = 0; i < live_array.length(); i++) {
                        BranchContent bc = new BranchContent(live_array.getJSONObject(i));
                        live_list.add(bc);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
