/*
 * Parses one entry of a mixed content feed from JSON into a single wide record; keys vary between
 * entries, so many fields stay empty for any one item. CaseBook and EClass are smaller nested
 * records with their own JSON constructors. getHotListListFromJson turns a whole response string
 * into a list: it checks err_msg, then runs the HotList JSON constructor on each data_list
 * element. Some fields are derived rather than copied: id falls back through several keys,
 * view_count adds two counters, and start and end times are each read twice into fields of
 * different types.
 */
package cn.dorvebex.android.learning.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotList implements Serializable {
    public String type;
    public long id;
    public long guideline_sub_id;
    public int hot_num;
    /**
     * Derived in the JSON constructor from hot_num plus a fixed text suffix; never read from the
     * JSON itself.
     */
    public String hotStr;
    public String title;
    public String author;
    public String keywords;
    public int comment_count;
    public int share_count;
    public int view_count;
    /**
     * Read from view_num as is, unlike view_count, which the JSON constructor sums from two keys.
     */
    public int view_num;
    public int catid;
    public String copyfrom;
    public String doc;
    public String thumb;
    public String picture;
    public String url;
    public int news_type;
    public int inputtime;
    public int updatetime;
    public String order_by_time;
    public String username;
    public String description;
    public int img_count, weight;
    public ArrayList<String> img_list;
    /**
     * Not read from JSON, so it starts at 0 for every parsed item.
     */
    public int is_viewed = 0;

    public String branch_name;
    public int branch_id;
    public String user_dorvebex_id;
    public boolean like_status;
    public String user_thumb;
    public String time, qa_title, qa_content, circle_name, video_path;
    public int like_num, reply_num;

    public int create_date, publish_date, reply_count, download_count, sub_type;
    public String web_file_url, pay_money, content;
    public String web_file_size, has_his_ver_flg, has_original_flg, has_trans_flg, has_inter_flg;

    public int pic_num;
    public List<String> pic_path;

    /**
     * Static and shared by all HotList instances, separate from the field of the same name in
     * HomeSpecialization; static fields are not written when an instance is serialized.
     */
    private static int lastRandomIndex = -1;
    public int randomIconIndex = -1;

    public String avatar, expert_name, hospital;
    public String certify_flg, login_flg, user_id, user_nick, buy_count;
    /**
     * Filled from app_view_count, which is a different key from the appview_count that is added
     * into view_count.
     */
    public int app_view_count;

    public String end_time_class, start_time_class;

    public String created_at;

    public String content_title;
    public String content_publish_time;
    public String ai_summary;
    public String browse_count;
    public String mobile_url;
    public String web_url;
    public String image_path;
    public int case_type;

    /**
     * Flat record parsed from one JSON object; unlike HotList it keeps id and view_count as
     * strings, and only price and line_price are numeric.
     */
    public static class CaseBook {
        public String title;
        public String id;
        public String picture;
        public String author;
        public String profession;
        public String view_count;
        public String departmentid;
        public String created_at;
        public String department;
        public String department_json;
        public String url;
        public String order_by_time;
        public String in_7_day;
        public String type;
        public double price;
        public double line_price;

        public int is_viewed = 0;

        public CaseBook(JSONObject json) {
            if (json != null) {
                this.title = json.optString("title");
                this.id = json.optString("id");
                this.picture = json.optString("picture");
                this.author = json.optString("author");
                this.profession = json.optString("profession");
                this.view_count = json.optString("view_count");
                this.departmentid = json.optString("departmentid");
                this.created_at = json.optString("created_at");
                this.department = json.optString("department");
                this.department_json = json.optString("department_json");
                this.url = json.optString("url");
                this.order_by_time = json.optString("order_by_time");
                this.in_7_day = json.optString("in_7_day");
                this.type = json.optString("type");
                // optDouble gives NaN, not 0, when price or line_price is missing or not numeric.
                this.price = json.optDouble("price");
                this.line_price = json.optDouble("line_price");
            }
        }
    }

    // eclass
    public static class EClass {
        public String title;
        public long id;
        public String start_time;
        public String end_time;
        public String expert_name;
        public String hospital;
        public String thumb;
        public String url;
        public String avatar;
        public String type;

        public int is_viewed = 0;

        /**
         * A null json leaves all fields at their defaults; id is parsed as a long, unlike
         * CaseBook's string id.
         */
        public EClass(JSONObject json) {
            if (json != null) {
                this.title = json.optString("title");
                this.id = json.optLong("id");
                this.start_time = json.optString("start_time");
                this.end_time = json.optString("end_time");
                this.expert_name = json.optString("expert_name");
                this.hospital = json.optString("hospital");
                this.thumb = json.optString("thumb");
                this.url = json.optString("url");
                this.avatar = json.optString("avatar");
                this.type = json.optString("type");
            }
        }
    }

    // Picks a random icon index once, avoiding the index picked last time
    public void generateRandomIndex(int maxIndex) {
        // Same scheme as HomeSpecialization: -1 means not yet chosen, the loop redraws until the
        // pick differs from the last one shared across HotList instances, and maxIndex must be
        // positive.
        if (randomIconIndex == -1) {
            Random random = new Random();
            int index;
            do {
                index = random.nextInt(maxIndex);
            } while (index == lastRandomIndex);
            randomIconIndex = index;
            lastRandomIndex = randomIconIndex;
        }
    }

    public HotList() {
    }

    /**
     * This group is declared between the constructors but filled by the JSON constructor below;
     * start_time_meeting and end_time_meeting hold numeric forms of start_time and end_time.
     */
    public long dorvebex_id;
    public String name, thumb_url, status, tag, address, himage, country_name, province_name, city_name, region, meeting_url;
    public String is_delete;
    public int publish, is_have_report, follow_count, province, pv, meeting_type, group_id;
    public long start_time_meeting, end_time_meeting, open_date;

    public HotList(JSONObject json) {
        if (json != null) {
            this.type = json.optString("type");
            // id is read directly first, then may be overwritten below by contentid or by one of
            // the fallback ids.
            this.id = json.optLong("id");
            this.hot_num = json.optInt("hot_num");
            // The int is joined to the suffix with no space, so hot_num 35 gives 35 followed by
            // the suffix; a missing hot_num gives 0 and the suffix.
            this.hotStr = this.hot_num + "热度";
            String ids = json.optString("contentid");
            int qa_idInt = json.optInt("qa_id");
            long course_idInt = json.optLong("course_id");
            long case_idInt = json.optLong("case_id");
            // A non-empty contentid wins; otherwise the first positive value among qa_id,
            // course_id and case_id is used, in that order. For example, {id:5, qa_id:9} gives 9,
            // and if none is present id stays 5. A non-numeric contentid makes Long.parseLong
            // throw NumberFormatException out of the constructor.
            if (!TextUtils.isEmpty(ids)) {
                this.id = Long.parseLong(ids);
            } else if (qa_idInt > 0) {
                this.id = qa_idInt;
            } else if (course_idInt > 0) {
                this.id = course_idInt;
            } else if (case_idInt > 0) {
                this.id = case_idInt;
            }
            this.title = json.optString("title");
            this.author = json.optString("author");
            this.keywords = json.optString("keywords");
            this.comment_count = json.optInt("comment_count");
            this.share_count = json.optInt("share_count");
            // Sums two counters, each 0 when absent, so view_count 10 and appview_count 3 give 13.
            this.view_count = json.optInt("view_count", 0) + json.optInt("appview_count", 0);
            this.catid = json.optInt("catid");
            this.copyfrom = json.optString("copyfrom");
            this.doc = json.optString("doc");
            this.thumb = json.optString("thumb");
            this.picture = json.optString("picture");
            this.url = json.optString("url");
            this.news_type = json.optInt("news_type");
            this.inputtime = json.optInt("inputtime");
            this.updatetime = json.optInt("updatetime");
            this.order_by_time = json.optString("order_by_time");
            this.username = json.optString("username");
            this.description = json.optString("description");
            this.img_count = json.optInt("img_count");
            this.weight = json.optInt("weight");

            JSONArray imgArray = json.optJSONArray("img_list");
            // img_list stays null when the array is missing or empty; img_count is read separately
            // and can exceed the at most three URLs kept.
            if (imgArray != null && imgArray.length() > 0) {
                this.img_list = new ArrayList<>();
                for (int i = 0; i < imgArray.length(); i++) {
                    this.img_list.add(imgArray.optString(i));
                    // 如果有图，只获取3张图
                    if (i == 2) {
                        break;
                    }
                }
            }

            this.branch_id = json.optInt("branch_id", 0);
            // Two spellings are accepted: branch_id first, then branchid only when branch_id is
            // absent or 0.
            if (this.branch_id == 0) {
                this.branch_id = json.optInt("branchid", 0);
            }
            this.branch_name = json.optString("branch_name", "");
            // Same fallback for the name: branchname is used when branch_name is missing or empty.
            if (TextUtils.isEmpty(this.branch_name)) {
                this.branch_name = json.optString("branchname", "");
            }

            this.user_id = json.optString("user_id");
            this.user_dorvebex_id = json.optString("user_dorvebex_id");
            // optBoolean gives false when like_status is absent, and org.json also accepts the
            // strings true and false here.
            this.like_status = json.optBoolean("like_status");
            this.user_thumb = json.optString("user_thumb");
            this.user_nick = json.optString("user_nick");
            this.time = json.optString("time");
            this.qa_title = json.optString("qa_title");
            this.qa_content = json.optString("qa_content");
            this.circle_name = json.optString("circle_name");

            this.view_num = json.optInt("view_num");
            this.like_num = json.optInt("like_num");
            this.reply_num = json.optInt("reply_num");
            this.video_path = json.optString("video_path");

            this.pic_num = json.optInt("pic_num");

            JSONArray picArray = json.optJSONArray("pic_path");
            // pic_path stays null when the array is missing or empty. Unlike img_list it has no
            // cap, and each element is converted with toString. If get throws, the stack trace is
            // printed and that element is skipped, so the list can be shorter than the array.
            if (picArray != null && picArray.length() > 0) {
                pic_path = new ArrayList<>();
                for (int i = 0; i < picArray.length(); i++) {
                    try {
                        pic_path.add(picArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.guideline_sub_id = json.optLong("guideline_sub_id");
            this.sub_type = json.optInt("sub_type");
            this.publish_date = json.optInt("publish_date");
            this.create_date = json.optInt("create_date");
            this.reply_count = json.optInt("reply_count");
            this.download_count = json.optInt("download_count");
            // Re-reads branch_id and branch_name with the same outcome as the earlier fallback: a
            // non-zero branch_id or non-empty branch_name replaces the value, otherwise the value
            // found through branchid or branchname is kept.
            this.branch_id = json.optInt("branch_id") != 0 ? json.optInt("branch_id") : this.branch_id;
            this.branch_name = TextUtils.isEmpty(json.optString("branch_name")) ? this.branch_name : json.optString("branch_name");
            this.web_file_url = json.optString("web_file_url");
            this.pay_money = json.optString("pay_money");
            this.app_view_count = json.optInt("app_view_count");
            this.content = json.optString("content");
            this.web_file_size = json.optString("web_file_size");
            this.has_his_ver_flg = json.optString("has_his_ver_flg");
            this.has_original_flg = json.optString("has_original_flg");
            this.has_trans_flg = json.optString("has_trans_flg");
            this.has_inter_flg = json.optString("has_inter_flg");

            this.dorvebex_id = json.optLong("dorvebex_id");
            this.name = json.optString("name");
            this.thumb_url = json.optString("thumb_url");
            this.publish = json.optInt("publish");
            this.is_have_report = json.optInt("is_have_report");
            // start_time and end_time are read as longs here and as strings below; a non-numeric
            // value becomes 0 here but is kept as text in start_time_class and end_time_class.
            this.start_time_meeting = json.optLong("start_time");
            this.end_time_meeting = json.optLong("end_time");
            this.tag = json.optString("tag");
            this.address = json.optString("address");
            this.status = json.optString("status");
            this.is_delete = json.optString("is_delete");
            this.province = json.optInt("province");
            this.pv = json.optInt("pv");
            this.meeting_type = json.optInt("meeting_type");
            this.group_id = json.optInt("group_id");
            this.himage = json.optString("himage");
            this.country_name = json.optString("country_name");
            this.province_name = json.optString("province_name");
            this.city_name = json.optString("city_name");
            this.region = json.optString("region");
            this.meeting_url = json.optString("meeting_url");

            this.follow_count = json.optInt("follow_count");
            this.buy_count = json.optString("buy_count");
            this.created_at = json.optString("created_at");
            this.browse_count = json.optString("browse_count");
            this.start_time_class = json.optString("start_time");
            this.end_time_class = json.optString("end_time");
            this.expert_name = json.optString("expert_name");
            this.hospital = json.optString("hospital");
            this.avatar = json.optString("avatar");

            this.open_date = json.optLong("open_date");
            // Assigned here even though it is declared after the constructor; it has no
            // initializer, so its position changes nothing.
            this.show_speaker_msg = json.optString("show_speaker_msg");
            this.certify_flg = json.optString("certify_flg");
            this.login_flg = json.optString("login_flg");

            this.content_title = json.optString("content_title");
            this.content_publish_time = json.optString("content_publish_time");
            this.ai_summary = json.optString("ai_summary");
            this.image_path = json.optString("image_path");
            this.case_type = json.optInt("case_type");
            this.web_url = json.optString("web_url");
            this.mobile_url = json.optString("mobile_url");
        }
    }

    public String show_speaker_msg;

    /**
     * Returns null for a null or empty string. Throws an Exception carrying err_msg when that key
     * is non-empty. Otherwise returns a list, which is empty when data_list is missing or empty.
     * Malformed JSON makes the JSONObject constructor throw JSONException.
     */
    public static ArrayList<HotList> getHotListListFromJson(String info) throws Exception {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        JSONObject object = new JSONObject(info);

        String errorMsg = object.optString("err_msg");
        // err_msg is checked before data_list, so a response carrying both yields only the
        // exception.
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new Exception(errorMsg);
        }

        ArrayList<HotList> dataList = new ArrayList<>();

        JSONArray array = object.optJSONArray("data_list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element gives null here; the constructor then returns a HotList
                // with all defaults, which is still added to the list.
                JSONObject app = array.optJSONObject(i);
                HotList hotList = new HotList(app);
                dataList.add(hotList);
            }
        }
        return dataList;
    }
}
