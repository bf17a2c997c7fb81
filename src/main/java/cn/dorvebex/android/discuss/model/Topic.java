/*
 * Parses a group topic from JSON: text, counters, flags, creator, owning group, optional branch
 * category and image list. The group is built from the flat keys group_id and group_name, while
 * the branch appears only for a positive branch_id. Images are taken from img_list, or from
 * image_list when the first is missing or empty.
 */
package cn.dorvebex.android.discuss.model;

import android.text.TextUtils;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.branch.model.Category;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic implements Serializable {

    public long topicId;
    public String title;
    public String summary;
    public TopicGroup group;
    public UserInfo user;
    public ArrayList<TopicImage> images;
    public Category branch;
    public String dateActive;
    public String isTop;
    public String isStar;
    public int viewCount;
    public int replyCount;
    public int goodNumber;
    public int collectCount;
    /**
     * Not read from JSON; it starts at 0 and is changed only by callers.
     */
    public int status = 0;
    public int isCollected;

    public Topic() {

    }

    /**
     * 小组话题实例化
     */
    public Topic(JSONObject json) {
        if (json != null) {
            this.topicId = json.optLong("topic_id");
            this.title = json.optString("title");
            this.summary = json.optString("summary");
            // Only a non-empty summary is trimmed; optString already gives "" for a missing key.
            if (!TextUtils.isEmpty(summary)){
                this.summary = summary.trim();
            }
            this.goodNumber = json.optInt("good_number");
            this.replyCount = json.optInt("reply_count");
            // Views add the two counters, e.g. view_count 120 and app_view_count 30 give 150;
            // either key missing counts as 0.
            this.viewCount = json.optInt("view_count", 0) + json.optInt("app_view_count", 0);
            this.dateActive = json.optString("date_active");
            this.isTop = json.optString("is_top");
            this.isStar = json.optString("is_star");
            this.collectCount = json.optInt("collect_count");
            // A missing is_collect counts as "N", so only a present value other than "N" sets 1.
            this.isCollected = json.optString("is_collect", "N").equals("N") ? 0 : 1;
            this.goodNumber = json.optInt("good_number");

            JSONObject jsonObj = json.optJSONObject("user_create");
            if (jsonObj != null) {
                this.user = new UserInfo();
                this.user.userId = jsonObj.optLong("user_id");
                this.user.nick = jsonObj.optString("nick");
                this.user.thumb = jsonObj.optString("thumb");
                this.user.certifyFlg = jsonObj.optString("certify_flg");
            }

            // group is created for every non-null JSON object, with groupId 0 and an empty name
            // when its keys are absent.
            this.group = new TopicGroup();
            this.group.groupId = json.optInt("group_id");
            this.group.name = json.optString("group_name");

            // branch stays null when branch_id is missing, zero or negative.
            int bId = json.optInt("branch_id", 0);
            if (bId > 0) {
                this.branch = new Category();
                this.branch.categoryId = bId;
                this.branch.name = json.optString("branch_name");
            }

            JSONArray imageArray = json.optJSONArray("img_list");
            if (imageArray == null || imageArray.length() == 0) {
                imageArray = json.optJSONArray("image_list");
            }
            // images stays null when neither list has entries.
            if (imageArray != null && imageArray.length() > 0) {
                this.images = new ArrayList<>();
                for (int i = 0; i < imageArray.length(); i++) {
                    JSONObject ijs = imageArray.optJSONObject(i);
                    TopicImage image = new TopicImage();
                    image.url = ijs.optString("img_url");
                    image.realUrl = ijs.optString("real_img_url");
                    this.images.add(image);
                }
            }
        }
    }

    /**
     * One topic image: url comes from img_url and realUrl from real_img_url.
     */
    public static class TopicImage implements Serializable {

        public String url;
        public String realUrl;
    }

}
