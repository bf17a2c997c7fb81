/*
 * Parses one content item from a JSON object into a single flat model that several kinds of
 * content share. Alternative keys from different payloads are merged into the same fields. The
 * JSON constructor fills fields in a fixed order, and where several keys can supply one field, the
 * key tested first wins, so the order of the assignments is part of the behaviour. Nested objects
 * (team, related info, question) are built by the static nested classes, and lists (images,
 * doctors, diseases) by inline loops. An icon index is picked on demand, and a static field shared
 * by all instances keeps consecutive picks different.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.MedCase;

import cn.dorvebex.android.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合、指南、时讯文章
 */
public class MixContent implements Serializable{
    public String type;
    public String id;    // 内容id
    public int sub_id;
    public String title;
    public String author;
    public int comment_count;
    public String thumb;
    public String picture;
    public String url;
    public int news_type;
    public int inputtime;
    /**
     * Holds at most three image URLs, and stays null when img_list is absent or empty.
     */
    public ArrayList<String> img_list;
    public int branch_id;
    public String branch_name;
    public int sub_type;
    public int publish_date;    // 文章发表时间
    public int create_date;
    public String pay_money;         // 是否关联权限 1有 0无
    public int is_viewed = 0; // 是否已阅读
    public int is_show = 0;
    public String thumb_url;
    public int publish;
    public int is_have_report;
    /**
     * Numeric read of the start_time key; the start_time field below holds the same key read as
     * text.
     */
    public long start_time_meeting;
    public long end_time_meeting;
    public String expert_name;
    public String hospital;
    public long open_date;
    public String start_time;
    public String certify_flg;
    public String login_flg;
    public String mp4_url;
    public long time_long; //视频时间长度
    public String if_team;
    public EclassTeam team_msg;
    public String live_status = "";
    /**
     * Text read of the inputtime key, which also feeds the int inputtime field.
     */
    public String input_time;
    //重复学习关联课程所需数据字段
    public String subject_name;
    public String subject_url;
    public String subject_pic;
    public String img_url;
    //关联文章
    public String abstractCn;
    public String rlPublishYear;
    public String rlMagazine;
    public RelatedInfo relatedInfo;
    public ArrayList<MedCase.CaseDoctor> doctor_list;
    public ArrayList<CaseBook> caseBookList;
    public ArrayList<String> diseases; // wiki关联的病例图书标签
    public String brief; // 专题简介
    public String interspecial_profile;
    public String created_at; // 巡讲开始时间
    public String new_cover_image; // 巡讲封面
    public String expert_image; // 巡讲讲师配图
    public Question question; // 题目
    public String content_publish_time; // 病例时间
    public int open_type;
    public String open_url; // 直播跳转地址
    public String description;
    public String publisher;
    public String publisher_hospital;
    public String publisher_avatar;
    public String original_drug;
    public String himage;
    public String region;
    public String meeting_url;
    public String desc;
    public int is_essence;
    public int position;
    public boolean isCache;

    /**
     * Leaves every field at its default, including the randomIconIndex sentinel -1, which means no
     * icon has been picked yet.
     */
    public MixContent() {
    }

    // 随机选取图标序号，避免与上一次选取的相同
    public void generateRandomIndex(int iconSize) {
        // The body runs only while this item has no index, so repeated calls keep the first pick;
        // iconSize must be positive for Random.nextInt. The loop redraws until the value differs
        // from the last index chosen by any instance. For example, with iconSize 4 and a last pick
        // of 2, a draw of 2 is rejected and a draw of 0 is kept and stored as the new last pick.
        if (randomIconIndex == -1) {
            Random randomIcon = new Random();
            do {
                randomIconIndex = randomIcon.nextInt(iconSize);
            } while(randomIconIndex ==lastRandomIndex);
            lastRandomIndex = randomIconIndex;
        }
    }
    /**
     * Shared by all MixContent instances; because nextInt never returns -1, the very first draw is
     * never rejected.
     */
    private static int lastRandomIndex = -1;
    /**
     * Stays -1 until generateRandomIndex stores a value in 0..iconSize-1.
     */
    public int randomIconIndex = -1;

    /**
     * Book entry for caseBookList, parsed from its own JSON object; a null object leaves every
     * field at its default.
     */
    public static class CaseBook {
        public String id;
        public String title;
        public String picture;
        public String author;
        public String view_count;
        public String url;
        public String type;
        public ArrayList<String> department = new ArrayList<>();
        public double price;
        public double line_price;
        public int is_viewed = 0;
        public int position;

        public CaseBook(JSONObject json){
            if(null != json){
                this.title = json.optString("title");
                this.id = json.optString("id");
                this.picture = json.optString("picture");
                this.author = json.optString("author");
                this.view_count = json.optString("view_count");
                this.url = json.optString("url");
                this.type = json.optString("type");
                // optDouble yields NaN when price or line_price is missing.
                this.price = json.optDouble("price");
                this.line_price = json.optDouble("line_price");
                // department starts as an empty list, so it stays empty rather than null when the
                // array is absent.
                JSONArray departmentArr = json.optJSONArray("department");
                if(null != departmentArr && departmentArr.length() > 0){
                    for(int i=0; i< departmentArr.length(); i++){
                        String departmentItem = departmentArr.optString(i);
                        department.add(departmentItem);
                    }
                }
            }
        }
    }

    /**
     * One answer choice of a Question; isChecked is not read from JSON and starts false.
     */
    public static class Option implements Serializable {
        public String ident;
        public String option;
        public int status;
        public int correct;
        public String num;
        public boolean isChecked;

        public Option(JSONObject json){
            if(null != json){
                this.ident = json.optString("ident");
                this.option = json.optString("option");
                this.status = json.optInt("status");
                this.correct = json.optInt("correct");
                this.num = json.optString("num");
            }
        }
    }

    public static class Question implements Serializable {
        public int question_id;
        public String title;

        // 考试类型
        public int type;
        // 病例类型
        public int case_type;

        public String desc;

        public String source;
        // 内容链接类型
        public int link_type;
        public String link_url;
        public boolean isExpanded;

        // 是否答过此题
        public int is_answer;
        public String answer_url;

        public ArrayList<String> imgs;

        public ArrayList<Option> options;
        public boolean desOnClick = true;

        // 点击展开
        public boolean getExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }


        public Question(JSONObject obj) {
            if (obj != null) {
                question_id = obj.optInt("question_id");
                title = obj.optString("title");
                type = obj.optInt("type");
                case_type = obj.optInt("case_type");
                desc = obj.optString("desc");
                source = obj.optString("source");
                link_type = obj.optInt("link_type");
                link_url = obj.optString("link_url");
                is_answer = obj.optInt("is_answer");
                answer_url = obj.optString("answer_url");
                // imgs and options stay null unless their arrays are present and non-empty.
                JSONArray imgsArr = obj.optJSONArray("imgs");
                if (null != imgsArr && imgsArr.length() > 0) {
                    imgs = new ArrayList<>();
                    for (int i = 0; i < imgsArr.length(); i++) {
                        imgs.add(imgsArr.optString(i));
                    }
                }

                JSONArray optionArr = obj.optJSONArray("options");
                if (null != optionArr && optionArr.length() > 0) {
                    options = new ArrayList<>();
                    for (int i = 0; i < optionArr.length(); i++) {
                        try {
                            // getJSONObject throws for an element that is not an object, and the
                            // exception is rethrown unchecked, so one bad option aborts the whole
                            // enclosing construction.
                            JSONObject jsonObject = optionArr.getJSONObject(i);
                            Option option = new Option(jsonObject);
                            options.add(option);

                        } catch (JSONException e) {

                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    public static class EclassTeam implements Serializable {
        public String title;
        public long total;
        public String url;

        public EclassTeam(JSONObject json) {
            if (json != null) {
                title = json.optString("title");
                total = json.optLong("total");
                url = json.optString("url");
            }
        }
    }

    public static class RelatedInfo implements Serializable {
        public String impactFactor;
        public String jcrRegion;
        public String casRegion;

        public RelatedInfo(JSONObject json) {
            if (json != null) {
                // The explicit fallback turns each missing key into an empty string.
                impactFactor = json.optString("impactFactor","");
                casRegion = json.optString("casRegion","");
                jcrRegion = json.optString("jcrRegion","");
            }
        }
    }

    /**
     * Fills the fields from json; a null json leaves every field at its default.
     */
    public MixContent(JSONObject json){
        if(null != json){
            this.type = json.optString("type");
            // Provisional id, replaced below when any of the alternative keys yields a value.
            this.id = json.optString("id");
            // 专题 新闻  答疑 字段间有合并关系
            String contentid = json.optString("contentid");
            int qa_id = json.optInt("qa_id");
            String idString = json.optString("id");
            int s_id = json.optInt("s_id");
            sub_id = json.optInt("sub_id");
            String rlAccessNum = json.optString("rlAccessNum");
            String wiki_id = json.optString("wiki_id");
            String uniqueId = json.optString("uniqueId");
            // Takes the id from the first usable source in this order: contentid, qa_id above
            // zero, id, rlAccessNum, wiki_id, uniqueId. For example, an empty contentid with qa_id
            // 12 and id "7" gives "12". If none applies, the provisional id read above stays.
            if (!StringUtils.isEmpty(contentid)) {
                this.id = contentid;
            } else if (qa_id > 0) {
                this.id = qa_id + "";
            } else if (!StringUtils.isEmpty(idString)) {
                this.id = idString;
            } else if(!StringUtils.isEmpty(rlAccessNum)) {
                this.id = rlAccessNum;
            } else if (!StringUtils.isEmpty(wiki_id)) {
                this.id = wiki_id;
            } else if (!StringUtils.isEmpty(uniqueId)) {
                this.id = uniqueId;
            }
            this.title = json.optString("title");
            this.author = json.optString("author");
            this.comment_count = json.optInt("comment_count");
            this.thumb = json.optString("thumb");
            this.picture = json.optString("picture");
            this.url = json.optString("url");
            this.news_type = json.optInt("news_type");
            this.inputtime = json.optInt("inputtime");
            JSONArray img_listArr = json.optJSONArray("img_list");
            if(null != img_listArr && img_listArr.length() > 0){
                img_list = new ArrayList<>();
                for(int i=0; i< img_listArr.length(); i++){
                    img_list.add(img_listArr.optString(i));
                    // Breaks right after adding index 2, so five images yield the first three.
                    if(i==2){
                        break;
                    }
                }
            }
            // branchid is read only when branch_id is missing or zero; likewise branchname is read
            // only when branch_name is empty.
            this.branch_id = json.optInt("branch_id",0);
            if(branch_id == 0){
                this.branch_id = json.optInt("branchid",0);
            }
            this.branch_name = json.optString("branch_name","");
            if(StringUtils.isEmpty(branch_name)){
                this.branch_name = json.optString("branchname","");
            }
            this.sub_type = json.optInt("sub_type");
            // 专题 新闻
            if (s_id > 0) {
                this.sub_type = s_id;
            } else if (sub_id > 0) {
                this.sub_type = sub_id;
            }
            // 专题
            this.publish_date = json.optInt("publish_date");
            this.create_date = json.optInt("create_date");
            this.pay_money = json.optString("pay_money");
            // A true is_payable sets pay_money to "1" whatever the pay_money key held.
            if (json.optBoolean("is_payable")){
                this.pay_money = "1";
            }
            // 关联文章
            String name = json.optString("name");
            // !!!! 取值顺序问题， 后者优先级低于前者
            if (StringUtils.isEmpty(title)) {
                title = name;
            }
            // thumb_new takes precedence over thumb_url.
            this.thumb_url = json.optString("thumb_new");
            if (StringUtils.isEmpty(thumb_url)) {
                this.thumb_url = json.optString("thumb_url");
            }
            this.publish = json.optInt("publish");
            this.is_have_report = json.optInt("is_have_report");
            start_time_meeting = json.optLong("start_time");
            end_time_meeting = json.optLong("end_time");
            expert_name = json.optString("expert_name");
            // 会议构造
            hospital = json.optString("hospital");
            open_date = json.optLong("open_date");
            start_time = json.optString("start_time");
            certify_flg = json.optString("certify_flg");
            login_flg = json.optString("login_flg");
            mp4_url = json.optString("mp4_url");
            time_long = json.optLong("time_long");

            //直播
            if_team = json.optString("if_team");
            // An EclassTeam is built even when team_msg is absent, so this field is non-null after
            // construction and its fields then keep their defaults.
            team_msg = new EclassTeam(json.optJSONObject("team_msg"));
            live_status = json.optString("live_status","");

            // 收藏和历史 构造
            input_time = json.optString("inputtime");
            //重复学习课程所需数据字段
            subject_name = json.optString("subject_name");
            subject_url = json.optString("subject_url");
            subject_pic = json.optString("subject_pic");
            img_url = json.optString("img_url");

            //关联文章构造
            abstractCn = json.optString("abstractCn");
            rlPublishYear = json.optString("rlPublishYear","");
            rlMagazine = json.optString("rlMagazine","");

            // As with team_msg, relatedInfo is non-null even when the key is absent, with
            // empty-string fields.
            relatedInfo = new RelatedInfo(json.optJSONObject("relatedInfo"));
            // !!!! 取值顺序问题， 后者优先级低于前者
            String titleCn = json.optString("titleCn");
            if (StringUtils.isEmpty(title)) {
                title = titleCn;
            }
            // wiki构造
            String wiki_url = json.optString("detail_url");
            // detail_url fills url only when url is still empty.
            if (StringUtils.isEmpty(url)) {
                url = wiki_url;
            }

            String wiki_name = json.optString("wiki_name");
            if (StringUtils.isEmpty(title)) {
                title = wiki_name;
            }

            // 专题构造
            brief = json.optString("brief");
            interspecial_profile = json.optString("interspecial_profile");

            // 联环巡讲
            created_at = json.optString("created_at");
            new_cover_image = json.optString("new_cover_image");
            expert_image = json.optString("expert_image");
            open_type = json.optInt("open_type");
            open_url = json.optString("open_url");
            description = json.optString("description");
            publisher = json.optString("publisher");
            publisher_hospital = json.optString("publisher_hospital");
            publisher_avatar = json.optString("publisher_avatar");
            original_drug = json.optString("original_drug");
            himage = json.optString("himage");
            region = json.optString("region");
            meeting_url = json.optString("meeting_url");
            desc = json.optString("desc");
            is_essence = json.optInt("is_essence");

            JSONArray doctors = json.optJSONArray("doctor_list");
            if(null != doctors && doctors.length() > 0){
                doctor_list = new ArrayList<>();
                for(int i=0; i< doctors.length(); i++){
                    // Each doctor keeps only name, image and company from its object.
                    JSONObject item = doctors.optJSONObject(i);
                    MedCase.CaseDoctor doctor = new MedCase.CaseDoctor();
                    doctor.name = item.optString("name");
                    doctor.image = item.optString("image");
                    doctor.company = item.optString("company");
                    doctor_list.add(doctor);
                }
            }

            content_publish_time = json.optString("content_publish_time");
            // diseases stays null when the array is absent or empty.
            JSONArray diseases_arr = json.optJSONArray("diseases");
            if (diseases_arr != null && diseases_arr.length() > 0) {
                diseases = new ArrayList<>();
                for(int i = 0; i < diseases_arr.length(); i++){
                    String disease = diseases_arr.optString(i);
                    diseases.add(disease);
                }
            }

            // question is built even without a question key, so it is non-null and its lists stay
            // null.
            question = new Question(json.optJSONObject("question"));
        }
    }
}
