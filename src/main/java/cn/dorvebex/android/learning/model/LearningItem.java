/*
 * One flat model for every kind of learning feed entry, parsed from a single JSON object.
 * News-style content, guides, case discussions, case albums, meetings and department data all
 * share this class, and the type string tells which group of fields matters. The constructor reads
 * every known key whatever the type, so fields that do not apply hold 0, false or the empty
 * string. CourseItem and GoodsItem are separate nested parsers, and the outer constructor calls
 * neither.
 */
package cn.dorvebex.android.learning.model;

import android.text.TextUtils;

import cn.dorvebex.android.branch.model.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningItem implements Serializable {
    /**
     * The home feed click handler compares this against case, research, news, classical, guide,
     * case_talk, case_book, meeting and class.
     */
    public String type;
    
    /**
     * Taken from contentid, then qa_id, then id, in that order of preference.
     */
    public long id;
    
    public String title;
    
    public String url;
    
    public String thumb;
    
    public String author;
    
    public String keywords;
    
    /**
     * Sum of appview_count and view_count.
     */
    public int viewCount;
    
    public int commentCount;
    
    public int shareCount;
    
    public int inputTime;
    
    public int updateTime;
    
    public int catId;
    
    /**
     * 2 opens the PPT detail screen from the home feed; other values open the plain news detail.
     */
    public int newsType;
    
    public String orderByTime;
    
    public String copyFrom;
    
    public String doc;
    
    public String picture;
    
    public String username;
    
    public String description;
    
    public int imgCount;
    
    public int weight;
    
    /**
     * Holds at most the first three entries of img_list, and stays null when that array is missing
     * or empty.
     */
    public ArrayList<String> imgList;

    // 是否已读，0：未读；1：已读
    public int hasRead = 0;
    
    //病例专辑
    public ArrayList<CourseItem> courseList;

    /**
     * The JSON constructor fills neither courseList nor goodsList, so both stay null until
     * assigned.
     */
    public ArrayList<GoodsItem> goodsList;

    // 分支机构
    public int branchId;// 分支ID
    public String branchName;// 分支机构
    /**
     * Built only when branchId is positive, so a zero id leaves it null even when a name was read.
     */
    public Category branch;
    
    //病例讨论
    public String userId;//用户id
    public String userDorvebexId;//医生medliveId
    public String userNick;//用户昵称
    public String userThumb;//用户头像
    /**
     * Read with optBoolean, so a JSON true or the string "true" gives true, and anything else
     * gives false.
     */
    public boolean likeStatus;//是否点赞，true 点过赞，false未点赞
    public String time;//更新时间
    public String qaTitle;//病例讨论标题
    public String qaContent;//病例讨论内容
    public String circleName;//病例讨论分组
    public int viewNum;//浏览数
    public int likeNum;//点赞数
    public int replyNum;//回复数
    
    public String videoPath;//视频播放地址
    public int picNum;//图片数量
    /**
     * Each pic_path element is stored through toString, so numbers become text. Stays null when
     * the array is missing or empty.
     */
    public List<String> picPaths;//图片路径数组
    
    //指南
    public long guidelineSubId;//sub id
    public int subType;//sub type
    public int publishDate;//发表时间
    public int createDate;//插入时间
    public int replyCount;
    public int downloadCount;// 下载次数
    public String webFileUrl;//网页地址

    // 科室信息
    public String departmentId;
    public String department;
    public String profession;
    public String departmentJson;
    public String createdAt;

    public String in7Day;

    /**
     * Meeting
     */
    public String payMoney;
    public long dorvebexId;
    public String name;
    public String thumbUrl;
    // e脉播直播日期与结束时间（yyyy-MM-dd HH:mm）
    public String liveDate, liveEndTime;
    /**
     * A value of 1 sends a home feed tap to the meeting web page before isHaveReport is checked.
     */
    public int publish;
    /**
     * 1 opens the native meeting detail when publish is not 1.
     */
    public int isHaveReport;
    /**
     * startTime and endTime read the same keys as startTimeText and endTimeText. The int forms get
     * 0 when the value is not numeric, while the text forms keep it as sent; for example, "1500"
     * gives 1500 and "1500".
     */
    public int startTime;
    public int endTime;
    public String tag;
    public String address;
    public String status;
    public String isDelete;
    public int province;
    public int pv;
    public int meetingType;
    public int groupId;
    public String himage;
    public String countryName;
    public String provinceName;
    public String cityName;
    public String region;
    public String meetingUrl;
    public String startTimeText;
    public String endTimeText;
    public String expertName;
    public String avatar;
    public String hospital;

    /**
     * Leaves every field at its default, with hasRead 0.
     */
    public LearningItem(){

    }
    
    public LearningItem(JSONObject obj){
        // A null object gives the same defaults as the empty constructor.
        if(obj == null){
            return;
        }
        type = obj.optString("type");
        id = obj.optLong("id");
        String contentId = obj.optString("contentid");
        int qaId = obj.optInt("qa_id");
        String strId = obj.optString("id");
        // A non-empty contentid wins, then a positive qa_id, then a non-empty id string. For
        // example, contentid "42" with id 7 gives 42, and qa_id 5 with id 7 gives 5. Both string
        // branches use Long.parseLong, so a non-numeric value there throws NumberFormatException
        // out of the constructor.
        if(!TextUtils.isEmpty(contentId)){
            id = Long.parseLong(contentId);
        }else if(qaId > 0){
            id = qaId;
        }else if(!TextUtils.isEmpty(strId)){
        	id = Long.parseLong(strId);
        }
        title = obj.optString("title");
        url = obj.optString("url");
        thumb = obj.optString("thumb");
        author = obj.optString("author");
        keywords = obj.optString("keywords");
        int appViewCount = obj.optInt("appview_count");
        // view_count defaults to 0 explicitly. For example, appview_count 10 and view_count 3 give
        // a viewCount of 13.
        int invalidViewCount = obj.optInt("view_count",0);
        viewCount = appViewCount + invalidViewCount;
        commentCount = obj.optInt("comment_count");
        shareCount = obj.optInt("share_count");
        inputTime = obj.optInt("inputtime");
        updateTime = obj.optInt("updatetime");
        orderByTime = obj.optString("order_by_time");
        catId = obj.optInt("catid");
        newsType = obj.optInt("news_type");
        copyFrom = obj.optString("copyfrom");
        doc = obj.optString("doc");
        picture = obj.optString("picture");
        username = obj.optString("username");
        description = obj.optString("description");
        imgCount = obj.optInt("img_count");
        weight = obj.optInt("weight");
        JSONArray imgArr = obj.optJSONArray("img_list");
        if(imgArr != null && imgArr.length() > 0){
            imgList = new ArrayList<String>();
            for(int i=0; i<imgArr.length(); i++){
                String img = imgArr.optString(i);
                imgList.add(img);
                // The break after index 2 caps the list at three images, so a five-image array
                // keeps only the first three.
                if(i == 2) break;
            }
        }
        branchId = obj.optInt("branch_id",0);
        // branch_id wins; branchid is read only when branch_id is missing or 0.
        if(branchId == 0){
            branchId = obj.optInt("branchid",0);
        }
        branchName = obj.optString("branch_name","");
        // The name uses the same fallback: branchname is read only when branch_name is missing or
        // empty.
        if(TextUtils.isEmpty(branchName)){
            branchName = obj.optString("branchname","");
        }
        if(branchId > 0){
            branch = new Category();
            branch.categoryId = branchId;
            branch.name = branchName;
        }
        userId = obj.optString("user_id");
        userDorvebexId = obj.optString("user_dorvebex_id");
        likeStatus = obj.optBoolean("like_status");
        userThumb = obj.optString("user_thumb");
        userNick = obj.optString("user_nick");
        time = obj.optString("time");
        qaTitle = obj.optString("qa_title");
        qaContent = obj.optString("qa_content");
        circleName = obj.optString("circle_name");
        viewNum = obj.optInt("view_num");
        likeNum = obj.optInt("like_num");
        replyNum = obj.optInt("reply_num");
        videoPath = obj.optString("video_path");
        picNum = obj.optInt("pic_num");
        JSONArray picPathsArr = obj.optJSONArray("pic_path");
        if(picPathsArr != null && picPathsArr.length() > 0) {
        	picPaths = new ArrayList<String>();
        	for(int i=0; i<picPathsArr.length(); i++) {
        		try {
        			picPaths.add(picPathsArr.get(i).toString());
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
            }
        }
        guidelineSubId = obj.optLong("guideline_sub_id");
        subType = obj.optInt("sub_type");
        publishDate = obj.optInt("publish_date");
        createDate = obj.optInt("create_date");
        replyCount = obj.optInt("reply_count");
        downloadCount = obj.optInt("download_count");
        // Re-reads branch_id and branch_name. A non-zero or non-empty value equals the one already
        // chosen above, and a missing one keeps the fallback, so these lines leave both fields as
        // they were.
        branchId = obj.optInt("branch_id") != 0 ? obj.optInt("branch_id") : branchId;
        branchName = TextUtils.isEmpty(obj.optString("branch_name")) ? branchName : obj.optString("branch_name");
        webFileUrl = obj.optString("web_file_url");
        payMoney = obj.optString("pay_money");
        dorvebexId = obj.optLong("dorvebex_id");
        name = obj.optString("name");
        thumbUrl = obj.optString("thumb_url");
        liveDate = obj.optString("live_date");
        liveEndTime = obj.optString("live_end_time");
        publish = obj.optInt("publish");
        isHaveReport = obj.optInt("is_have_report");
        startTime = obj.optInt("start_time");
        endTime = obj.optInt("end_time");
        tag = obj.optString("tag");
        address = obj.optString("address");
        status = obj.optString("status");
        isDelete = obj.optString("is_delete");
        province = obj.optInt("province");
        pv = obj.optInt("pv");
        meetingType = obj.optInt("meeting_type");
        groupId = obj.optInt("group_id");
        himage = obj.optString("himage");
        countryName = obj.optString("country_name");
        provinceName = obj.optString("province_name");
        cityName = obj.optString("city_name");
        region = obj.optString("region");
        meetingUrl = obj.optString("meeting_url");
        profession = obj.optString("profession");
        departmentId = obj.optString("departmentid");
        createdAt = obj.optString("created_at");
        department = obj.optString("department");
        departmentJson = obj.optString("department_json");
        in7Day = obj.optString("in_7_day");
        // Same keys as startTime and endTime, kept as text.
        startTimeText = obj.optString("start_time");
        endTimeText = obj.optString("end_time");
        expertName = obj.optString("expert_name");
        hospital = obj.optString("hospital");
        avatar = obj.optString("avatar");
    }

    /**
     * Entry of a case album, parsed from JSON. It has no empty constructor, and a null object
     * leaves every field at its default.
     */
    public static class CourseItem{

        public long id;

        // 标题
        public String title;

        // 开始时间
        public String startTime;

        // 结束时间
        public String endTime;

        // 专家姓名
        public String expertName;

        // 医院
        public String hospital;

        // 缩略图
        public String thumb;

        // 跳转地址
        public String url;

        // 头像
        public String avatar;

        // 类型
        public String type;

        /**
         * Not read from JSON; starts at 0.
         */
        public int count = 0;

        public CourseItem(JSONObject obj){
            if(obj == null){
                return;
            }
            title = obj.optString("title");
            id = obj.optLong("id");
            startTime = obj.optString("start_time");
            endTime = obj.optString("end_time");
            expertName = obj.optString("expert_name");
            hospital = obj.optString("hospital");
            thumb = obj.optString("thumb");
            url = obj.optString("url");
            avatar = obj.optString("avatar");
            type = obj.optString("type");
        }
    }

    /**
     * Goods entry parsed from JSON. Unlike the outer class, its viewCount is kept as a string.
     * price and linePrice are ints that become 0 when missing or non-numeric.
     */
    public static class GoodsItem{

        // 标题
        public String title;

        // ID
        public String id;

        // 图片
        public String picture;

        // 专家姓名
        public String author;

        public String profession;

        // view_count
        public String viewCount;

        // 科室id
        public String departmentId;

        // 创建时间
        public String createdAt;

        // 科室名称
        public String department;

        // 科室JSON
        public String departmentJson;

        // 链接地址
        public String url;

        public String orderByTime;

        public String in7Day;

        // 类型
        public String type;

        public int price;

        public int linePrice;

        /**
         * Not read from JSON; starts at 0.
         */
        public int sortIndex = 0;

        public GoodsItem(JSONObject obj){
            if(obj == null){
                return;
            }
            title = obj.optString("title");
            id = obj.optString("id");
            picture = obj.optString("picture");
            author = obj.optString("author");
            profession = obj.optString("profession");
            viewCount = obj.optString("view_count");
            departmentId = obj.optString("departmentid");
            createdAt = obj.optString("created_at");
            department = obj.optString("department");
            departmentJson = obj.optString("department_json");
            url = obj.optString("url");
            orderByTime = obj.optString("order_by_time");
            in7Day = obj.optString("in_7_day");
            type = obj.optString("type");
            price = obj.optInt("price");
            linePrice = obj.optInt("line_price");
        }

    }

}
