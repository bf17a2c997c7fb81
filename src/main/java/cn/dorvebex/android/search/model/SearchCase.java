/*
 * Holds a case-type search result read from a flat JSON object. Scalar fields are copied by key,
 * with missing keys reading as 0 or an empty string; only when the parsed typeid is 33 are six
 * string arrays (avatars, authors, hospitals, image paths, diseases, levels) copied into lists,
 * which otherwise stay empty.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCase implements Serializable {
    public int case_id;
    public int case_type;
    public String title;
    public String description;
    public String publish_time;
    public int is_essence;
    public int main_id;
    /**
     * typeid decides below whether the list arrays are read at all.
     */
    public int typeid;
    public int itemid;
    public int _score;
    /**
     * inputtime is kept as a string here, while Course reads its inputtime as an int.
     */
    public String inputtime;
    public String result_from;
    public String thumb;
    /**
     * List fields start empty rather than null so callers can read them without null checks even
     * when typeid is not 33 or parsing fails.
     */
    public ArrayList<String> avatarList = new ArrayList<>();
    public ArrayList<String> authorList = new ArrayList<>();
    public ArrayList<String> hospitalList = new ArrayList<>();
    public ArrayList<String> imagePathList = new ArrayList<>();
    public ArrayList<String> diseaseList = new ArrayList<>();
    public ArrayList<String> levelList = new ArrayList<>();

    /**
     * A null object leaves all fields at their defaults.
     */
    public SearchCase(JSONObject jsonObject) {
        if (jsonObject != null) {
            case_id = jsonObject.optInt("case_id");
            case_type = jsonObject.optInt("case_type");
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            publish_time = jsonObject.optString("publish_time");
            is_essence = jsonObject.optInt("is_essence");
            main_id = jsonObject.optInt("main_id");
            typeid = jsonObject.optInt("typeid");
            itemid = jsonObject.optInt("itemid");
            // optInt converts a fractional score by truncation, e.g. 7.9 becomes 7.
            _score = jsonObject.optInt("_score");
            inputtime = jsonObject.optString("inputtime");
            result_from = jsonObject.optString("result_from");
            thumb = jsonObject.optString("thumb");
            try {
                // All six arrays are fetched before any copying, so a single missing or non-array
                // key makes getJSONArray throw and leaves all six lists empty. Example: a
                // typeid-33 object lacking "level" yields no avatars, authors or any other list
                // entries.
                if (typeid == 33) {
                    JSONArray avatar = jsonObject.getJSONArray("avatar");
                    JSONArray author = jsonObject.getJSONArray("author");
                    JSONArray hospital = jsonObject.getJSONArray("hospital");
                    JSONArray image_path = jsonObject.getJSONArray("image_path");
                    JSONArray disease = jsonObject.getJSONArray("disease");
                    JSONArray level = jsonObject.getJSONArray("level");
                    // Each list keeps the array's order, one string per element.
                    if (avatar.length() > 0) {
                        for (int i = 0; i < avatar.length(); i++) {
                            String ava = avatar.getString(i);
                            avatarList.add(ava);
                        }
                    }
                    if (author.length() > 0) {
                        for (int i = 0; i < author.length(); i++) {
                            String case_author = author.getString(i);
                            authorList.add(case_author);
                        }
                    }
                    if (hospital.length() > 0) {
                        for (int i = 0; i < hospital.length(); i++) {
                            String case_hospital = hospital.getString(i);
                            hospitalList.add(case_hospital);
                        }
                    }
                    if (image_path.length() > 0) {
                        for (int i = 0; i < image_path.length(); i++) {
                            String image = image_path.getString(i);
                            imagePathList.add(image);
                        }
                    }
                    if (disease.length() > 0) {
                        for (int i = 0; i < disease.length(); i++) {
                            String string = disease.getString(i);
                            diseaseList.add(string);
                        }
                    }
                    if (level.length() > 0) {
                        for (int i = 0; i < level.length(); i++) {
                            String string = level.getString(i);
                            levelList.add(string);
                        }
                    }
                }

            } catch (JSONException e) {
                // The exception is only printed; the scalar fields read above are kept.
                e.printStackTrace();
            }
        }
    }
}
