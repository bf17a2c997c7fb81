/*
 * Wide serializable record used for many kinds of home-page item; most of its public fields are
 * not set by any code here, and the JSON constructor reads only name and url. Lists of the same
 * type let one item hold child items, and the nested Editor and Message types carry extra details.
 * Each instance also keeps a lazily chosen icon index, coordinated across instances through a
 * static field.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.MedCase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class HomeSpecialization implements Serializable {
    public long contentid;
    public String position;
    /**
     * Only cn_file_flg, translate_file_flg and desc have initial values; title, diagnosis,
     * treatment and key_id on the shared declaration start null.
     */
    public String cn_file_flg = "";
    public String translate_file_flg = "N";
    public String title, desc = "", diagnosis, treatment, key_id;

    public ArrayList<HomeSpecialization> data_list;
    public ArrayList<?> img_list;

    public ArrayList<MedCase.CaseDoctor> doctor_list;

    /**
     * Static, so it is shared by every HomeSpecialization in the process and is not written when
     * an instance is serialized; it stops two consecutive first-time picks from landing on the
     * same index.
     */
    private static int lastRandomIndex = -1;
    public int randomIconIndex = -1;

    // Picks a random icon index once, avoiding the index picked last time
    public void generateRandomIndex(int maxIndex) {
        // -1 marks an index not yet chosen, so later calls on the same instance return without
        // changing anything.
        if (randomIconIndex == -1) {
            Random random = new Random();
            int index;
            do {
                // maxIndex must be positive for nextInt; with maxIndex 4 and a last pick of 2,
                // draws repeat until 0, 1 or 3 comes up.
                index = random.nextInt(maxIndex);
            } while (index == lastRandomIndex);
            randomIconIndex = index;
            lastRandomIndex = randomIconIndex;
        }
    }
    public int eClass_type;
    public String image;
    public ArrayList<HomeSpecialization> emrList;
    public String emr_avatar;
    public String des;
    public String name_cn;
    public String real_name;
    public ArrayList<String> diseases;
    public ArrayList<String> level_label;
    public ArrayList<HomeSpecialization> eClassList;
    public ArrayList<HomeSpecialization> subjectList;
    public boolean notRecommend = false;

    public ArrayList<HomeSpecialization> wiki_list;
    public ArrayList<HomeSpecialization> list;
    public Message emrMessage;
    public String org_cnname;
    public String expert_committee_name;
    public String expert_committee_time;
    public String thumb;
    public String start_time;
    public String content_title, content_desc;
    public String report_id;
    public String end_time;
    public String pic;
    public String region;
    public long inputtime, publish_date;
    public String open_date;
    public String name;
    public String url;
    public int userid, id, typeid, is_essence;
    public String department;

    public int view_count;
    public int is_viewed;

    public int case_type;
    public String referurl;
    public int is_focus;
    public int comment_count, is_attention, guide_sub_type, order_state, sub_type;
    public String app_url, author, avatar, content_publish_time;
    public String city_name, pay_money;
    public int wiki_id;
    public String wiki_name;
    public int is_mdk, is_have_report;
    public String manager_name, hospital, thumb_url, expert_id, expert_name,thumb_new;
    public String meeting_url;
    public MedCase.CaseVideo case_video;
    public Editor editor;
    public String highlights, location;

    public static class Editor implements Serializable {
        public String thumb;
        public String hospital;
        public String name;
        public String type;
    }

    public static class Message implements Serializable {
        public String title;
        /**
         * A null json leaves title null; a missing key gives an empty string.
         */
        public Message(JSONObject json) {
            if (json != null) {
                title = json.optString("title");
            }
        }
    }

    public HomeSpecialization() {
    }

    /**
     * Only name and url are read; every other field keeps its default.
     */
    public HomeSpecialization(JSONObject json) {
        if (json != null) {
            name = json.optString("name");
            url = json.optString("url");
        }
    }
}
