/*
 * Holds one display row for search results, with fields for many content kinds filled from JSON
 * keys. The two-argument constructor reads a drug entry with name and id fallbacks, while the
 * one-argument constructor copies general fields and, for typeid 33, lists of images, diseases and
 * levels, then an optional nested data object and an authors list. position, typeName and showMore
 * come from no JSON key; SearchAll sets them after construction.
 */
package cn.dorvebex.android.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合搜索ItemORecommends
 */
public class SearchAllItem implements Serializable {

    public long id;
    public long itemid;
    public int typeid;
    public int sub_typeid;
    public String url;
    public String title;
    public String inputtime;
    public String thumb;
    public String name;
    public String end_time;
    public String start_time;
    public String author;
    public String pay_money;
    public int sub_type;
    public String publish_date;
    public String cn_file_flg;
    public String translate_file_flg;


    //新古典
    public String new_cover_image;
    public String interspecial_profile;
    //诊疗指南
    public int title_id;
    public String pic;
    public int total;
    public String hospital;
    public String department;
    public String path;
    //期刊解读
    public String created_at;
    public String expert_image;
    public String expert_name;
    //用药原研全称
    public String genericName;
    public String corporationName;
    public String detailId;
    //直播
    public String status;
    //open_type open_url
    public int open_type;
    public String open_url;
    // 是否认证医生
    public int is_cert;
    public int is_login;
    //开课时间
    public String begin_time;
    //药品说明书
    public String trademarkFormat;
    public String specification;


    /**
     * Index within the item's group and the group label, assigned by SearchAll rather than parsed.
     */
    public int position;
    public String typeName;
    //K博士
    public String emr_manager_name;
    public String emr_name;
    public String emr_avatar;
    public String emr_url;
    public String mobile_thumb;
    public String message_url;
    public int wiki_id;
    public String wiki_name;
    public String publish_time;
    public int case_id;
    public int case_type;
    //是否展示更多
    public boolean showMore;
    /**
     * 案例
     */
    public int is_mdk;

    /**
     * ai诊疗
     */
    public String data;
    /**
     * Initialized empty so callers can iterate them even when parsing skipped or failed partway.
     */
    public ArrayList<SearchTreat.Authors> authorsList = new ArrayList<>();
    public ArrayList<String> imagePathList = new ArrayList<>();
    public ArrayList<String> diseaseList = new ArrayList<>();
    public ArrayList<String> levelList = new ArrayList<>();
    /**
     * Stays null unless the JSON has a non-empty "data" object.
     */
    public SearchTreat.Datas datas;
    public int yuanYanTag;

    /**
     * Drug constructor; it dereferences jsonObject without a null check, so the argument must be
     * non-null. genericName prefers "name" and falls back to "genericName" when that is empty or
     * absent; detailId likewise falls back to "id", read as a string. Example:
     * {"name":"","genericName":"X","id":5} gives genericName X and detailId "5".
     */
    public SearchAllItem(JSONObject jsonObject, int typeid) {
        genericName = jsonObject.optString("name");
        corporationName = jsonObject.optString("corporationName");
        if (!TextUtils.isEmpty(genericName)) {
        } else {
            genericName = jsonObject.optString("genericName");
        }

        detailId = jsonObject.optString("detailId");
        if (TextUtils.isEmpty(detailId)) {
            detailId = jsonObject.optString("id");
        }
        // trademarkFormat is filled from the "trademarkName" key.
        trademarkFormat = jsonObject.optString("trademarkName");
        specification = jsonObject.optString("specification");
        yuanYanTag = jsonObject.optInt("yuanYanTag");
        this.typeid = typeid;
    }

    /**
     * General constructor: a null object leaves every field at its default and the lists empty.
     */
    public SearchAllItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optLong("id");
            itemid = jsonObject.optLong("itemid");
            typeid = jsonObject.optInt("typeid");
            url = jsonObject.optString("url");
            title = jsonObject.optString("title");
            inputtime = jsonObject.optString("inputtime");
            thumb = jsonObject.optString("thumb");
            name = jsonObject.optString("name");
            end_time = jsonObject.optString("end_time");
            start_time = jsonObject.optString("start_time");
            author = jsonObject.optString("author");
            pay_money = jsonObject.optString("pay_money");
            sub_type = jsonObject.optInt("sub_type");
            publish_date = jsonObject.optString("publish_date");
            // These two flags default to "Y" when their keys are absent, unlike the other strings,
            // which default to empty.
            cn_file_flg = jsonObject.optString("cn_file_flg", "Y");
            translate_file_flg = jsonObject.optString("translate_file_flg", "Y");
            new_cover_image = jsonObject.optString("new_cover_image");
            interspecial_profile = jsonObject.optString("interspecial_profile");
            created_at = jsonObject.optString("created_at");
            expert_image = jsonObject.optString("expert_image");
            expert_name = jsonObject.optString("expert_name");
            open_type = jsonObject.optInt("open_type");
            open_url = jsonObject.optString("open_url");
            is_cert = jsonObject.optInt("is_cert");
            is_login = jsonObject.optInt("is_login");
            begin_time = jsonObject.optString("begin_time");
            status = jsonObject.optString("status");
            is_mdk = jsonObject.optInt("is_mdk");
            pic = jsonObject.optString("pic");
            title_id = jsonObject.optInt("title_id");
            total = jsonObject.optInt("total");
            hospital = jsonObject.optString("hospital");
            department = jsonObject.optString("department");
            path = jsonObject.optString("path");
            sub_typeid = jsonObject.optInt("sub_typeid");
            emr_manager_name = jsonObject.optString("emr_manager_name");
            emr_name = jsonObject.optString("emr_name");
            emr_avatar = jsonObject.optString("emr_avatar");
            emr_url = jsonObject.optString("emr_url");
            mobile_thumb = jsonObject.optString("mobile_thumb");
            message_url = jsonObject.optString("message_url");
            wiki_id = jsonObject.optInt("wiki_id");
            wiki_name = jsonObject.optString("wiki_name");
            publish_time = jsonObject.optString("publish_time");
            case_id = jsonObject.optInt("case_id");
            case_type = jsonObject.optInt("case_type");
            //ai
            try {
                // typeid here is the value just read from JSON. All three arrays are fetched
                // before any loop runs, so if one is missing getJSONArray throws, no list is
                // filled, and the jump to the catch also skips the data and authors steps below.
                if (typeid == 33) {
                    JSONArray image_path = jsonObject.getJSONArray("image_path");
                    JSONArray disease = jsonObject.getJSONArray("disease");
                    JSONArray level = jsonObject.getJSONArray("level");
                    if (image_path != null && image_path.length() > 0) {
                        for (int i = 0; i < image_path.length(); i++) {
                            String image = image_path.getString(i);
                            imagePathList.add(image);
                        }
                    }
                    if (disease != null && disease.length() > 0) {
                        for (int i = 0; i < disease.length(); i++) {
                            String string = disease.getString(i);
                            diseaseList.add(string);
                        }
                    }
                    if (level != null && level.length() > 0) {
                        for (int i = 0; i < level.length(); i++) {
                            String string = level.getString(i);
                            levelList.add(string);
                        }
                    }
                }
                //datas
                JSONObject object = jsonObject.optJSONObject("data");
                // An empty object is treated like an absent one, leaving datas null.
                if (object != null && object.length() > 0) {
                    datas = new SearchTreat.Datas(object);
                }
                //authors
                JSONArray authorsArray = jsonObject.getJSONArray("authors");
                // getJSONArray above throws when "authors" is missing; since data was already
                // read, only the authors list stays empty in that case.
                if (authorsArray != null && authorsArray.length() > 0) {
                    for (int i = 0; i < authorsArray.length(); i++) {
                        // A non-object element throws and stops the loop, keeping the authors
                        // already added.
                        JSONObject authority = authorsArray.getJSONObject(i);
                        SearchTreat.Authors authors = new SearchTreat.Authors(authority);
                        authorsList.add(authors);
                    }
                }
            } catch (JSONException e) {
                // Failures are only logged; fields set before the failing key keep their values.
                e.printStackTrace();
            }

        }
    }

}
