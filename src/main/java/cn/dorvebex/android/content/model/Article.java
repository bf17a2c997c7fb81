/*
 * Holds one article as it appears in lists and detail screens, filled from a server JSON object.
 * The JSON constructor maps snake_case keys to fields and turns "N"/other flags into 0/1. It falls
 * back between alternate key spellings for the category and the branch. Nested arrays become
 * RelatedItem, EditorTag and string lists. Every list except attachments stays null when its array
 * is missing or empty. ArticleParser builds instances through both constructors and later sets
 * readFlag from a read map.
 */
package cn.dorvebex.android.content.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.branch.model.Category;

public class Article implements Serializable {

    public long contentId;
    public String title;
    public String content;
    public String description;
    public String category;
    public String username;
    public int inputTime;

    public String publishDate;
    public String caseType;

    public String copyFrom;
    public String thumb;
    public int commentCount;
    public int viewCount;
    public int shareCount;

    public int zanCount;
    public int collectCount;

    public int isZan; // 0:no zan 1:zan
    public int isCollect; // 0:no collection 1:have collection
    public int readFlag;
    public String webUrl;

    public ArrayList<RelatedItem> relatedInfo;

    public ArrayList<String> images;
    public ArrayList<String> imgList;
    public ArrayList<String> contentImgList;
    public int imageCount;
    public String mobileVideoUrl;
    public String mobileVideoThumb;
    public int attachmentTotal;
    /**
     * Created with the object, unlike the other lists, so it is never null; the JSON constructor
     * appends to it and an absent array leaves it empty.
     */
    public ArrayList<String> attachments = new ArrayList<String>();

    public Category branch;
    public int newsType;

    public ArrayList<EditorTag> editorTags;

    /**
     * Leaves every field at its default apart from attachments;
     * ArticleParser.parseArticleSummaries fills only a few fields afterwards.
     */
    public Article() {
    }

    public Article(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.contentId = jsonObject.optLong("contentid");
            this.title = jsonObject.optString("title");
            this.content = jsonObject.optString("content");
            this.description = jsonObject.optString("description");
            this.username = jsonObject.optString("username");
            this.inputTime = jsonObject.optInt("inputtime");

            this.copyFrom = jsonObject.optString("copyfrom");
            this.thumb = jsonObject.optString("thumb");
            this.commentCount = jsonObject.optInt("comment_count");
            this.shareCount = jsonObject.optInt("share_count");
            // Sums both counters, with a missing counter taken as 0, so "view_count" 10 and
            // "appview_count" 5 give 15.
            this.viewCount = jsonObject.optInt("view_count", 0) + jsonObject.optInt("appview_count", 0);
            this.newsType = jsonObject.optInt("news_type");
            this.caseType = jsonObject.optString("case_type");
            this.mobileVideoUrl = jsonObject.optString("mobile_video_url");
            this.mobileVideoThumb = jsonObject.optString("mobile_video_thumb");
            this.zanCount = jsonObject.optInt("zan_count", 0);
            this.collectCount = jsonObject.optInt("collect_count", 0);
            // Any value other than exactly "N", such as "Y", gives 1; a missing key defaults to
            // "N" and so gives 0.
            this.isZan = jsonObject.optString("is_zan", "N").equals("N") ? 0 : 1;
            this.isCollect = jsonObject.optString("is_collect", "N").equals("N") ? 0 : 1;
            this.webUrl = jsonObject.optString("web_url");
            this.category = jsonObject.optString("cat");
            // "type" is read only when "cat" is missing or empty.
            if (TextUtils.isEmpty(this.category)) {
                this.category = jsonObject.optString("type");
            }
            // "branchid" is consulted only when "branch_id" is missing or 0; the name below falls
            // back from "branch_name" to "branchname" the same way.
            int branchId = jsonObject.optInt("branch_id", 0);
            if (branchId == 0) {
                branchId = jsonObject.optInt("branchid", 0);
            }
            String branchName = jsonObject.optString("branch_name", "");
            if(TextUtils.isEmpty(branchName)) {
                branchName = jsonObject.optString("branchname", "");
            }
            // A branch object exists only for a positive id, so branch is null otherwise, and its
            // name may be empty when neither name key is present.
            if (branchId > 0) {
                this.branch = new Category();
                this.branch.categoryId = branchId;
                this.branch.name = branchName;
            }
            // 关联主题
            JSONArray relatedArray = jsonObject.optJSONArray("related_info");
            if (relatedArray != null && relatedArray.length() > 0) {
                this.relatedInfo = new ArrayList<RelatedItem>();
                for (int i = 0; i < relatedArray.length(); i++) {
                    JSONObject entry = relatedArray.optJSONObject(i);
                    // RelatedItem accepts a null entry and leaves its defaults, so non-object
                    // elements still add an item and keep positions aligned with the array.
                    RelatedItem articleSubjectModel = new RelatedItem(entry);
                    this.relatedInfo.add(articleSubjectModel);
                }
            }

            // 图片列表
            JSONArray imgArray = jsonObject.optJSONArray("images");
            if (imgArray != null && imgArray.length() > 0) {
                this.images = new ArrayList<String>();
                    for (int i = 0; i < imgArray.length(); i++) {
                    JSONObject imgEntry = imgArray.optJSONObject(i);
                    // Only the "url" of each image object is kept, in array order.
                    this.images.add(imgEntry.optString("url"));
                }
            }

            // 列表缩略图
            JSONArray imgListArray = jsonObject.optJSONArray("img_list");
            if (imgListArray != null && imgListArray.length() > 0) {
                this.imgList = new ArrayList<String>();
                for (int i = 0; i < imgListArray.length(); i++) {
                    this.imgList.add(imgListArray.optString(i));
                    // Stops after index 2, so at most three thumbnails are kept; an array of five
                    // keeps elements 0, 1 and 2.
                    if (i == 2) {
                        break;
                    }
                }
            }

            // 正文图片列表
            JSONArray contentImgListArray = jsonObject.optJSONArray("content_img_list");
            if (contentImgListArray != null && contentImgListArray.length() > 0) {
                this.contentImgList = new ArrayList<String>();
                for (int i = 0; i < contentImgListArray.length(); i++) {
                    this.contentImgList.add(contentImgListArray.optString(i));
                }
            }

            // Taken from the server's count, not from the size of images or contentImgList.
            this.imageCount = jsonObject.optInt("img_count");
            JSONArray attachmentList = jsonObject.optJSONArray("attachment");

            //附件
            if (attachmentList != null && attachmentList.length() > 0) {
                for (int i = 0; i < attachmentList.length(); i++) {
                    JSONObject attachmentEntry = attachmentList.optJSONObject(i);
                    attachments.add(attachmentEntry.optString("filepath"));
                }
            }
            // The server's attachment count, independent of how many paths were added to
            // attachments.
            this.attachmentTotal = jsonObject.optInt("attachment_count");

            //编辑标签
            JSONArray editorTagArray = jsonObject.optJSONArray("editor_tag");
            if (editorTagArray != null && editorTagArray.length() > 0) {
                editorTags = new ArrayList<EditorTag>();
                for (int i = 0; i < editorTagArray.length(); i++) {
                    JSONObject editorTag = editorTagArray.optJSONObject(i);
                    // EditorTag tolerates a null entry, so non-object elements still yield a tag
                    // with default fields.
                    EditorTag tag = new EditorTag(editorTag);
                    editorTags.add(tag);
                }
            }
        }
    }

}
