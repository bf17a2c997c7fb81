/*
 * Converts server JSON into discussion models and turns post HTML into clickable styled text. Most
 * parse methods follow one envelope: empty input yields null, a non-empty err_msg is rethrown as
 * an Exception, and data or data_list is mapped element by element, with a missing or empty list
 * also yielding null. buildTagMap and markSelected work as a pair: the first turns favorite
 * records into a key set, and the second flags topics whose id appears in it. toSpannable passes
 * image tags to HtmlImageGetter and HtmlTagHandler and swaps every URLSpan for a UrlClickSpan.
 */
package cn.dorvebex.android.html;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.discuss.model.GroupCategory;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;

/**
 * 响应解析器。
 */
public class ResponseParser {

    /**
     * 内置的默认小组列表。
     */
    public static ArrayList<TopicGroup> sampleGroups() {
        // Builds four fixed groups in a new list on each call, so a caller may change the result
        // without affecting later calls.
        TopicGroup g1 = new TopicGroup();
        g1.groupId = 20000127;
        g1.name = "医学社区茶馆";
        g1.thumb = "http://img.forum.example/upload/thumb/000/329/756_middle";
        TopicGroup g2 = new TopicGroup();
        g2.groupId = 20000325;
        g2.name = "医路感悟";
        g2.thumb = "http://img.forum.example/upload/thumb/000/329/758_middle";
        TopicGroup g3 = new TopicGroup();
        g3.groupId = 20000140;
        g3.name = "活动公告";
        g3.thumb = "http://img.forum.example/upload/thumb/000/329/768_middle";
        TopicGroup g4 = new TopicGroup();
        g4.groupId = 20001629;
        g4.name = "医学社区";
        g4.thumb = "http://img.forum.example/upload/thumb/000/329/761_middle";
        ArrayList<TopicGroup> list = new ArrayList<>();
        list.add(g1);
        list.add(g2);
        list.add(g3);
        list.add(g4);
        return list;
    }

    public static ArrayList<TopicGroup> parseGroupList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String errMsg = result.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        // optJSONArray returns null when data_list is absent or not an array, so a missing list
        // returns null here instead of throwing.
        JSONArray arr = result.optJSONArray("data_list");
        if (arr == null || arr.length() == 0) {
            return null;
        }
        ArrayList<TopicGroup> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(new TopicGroup(arr.getJSONObject(i)));
        }
        return list;
    }

    public static Topic parseDetailItem(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String errMsg = result.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        // A response whose data is missing or is not an object yields null rather than an empty
        // Topic.
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            return null;
        }
        return new Topic(data);
    }

    public static ArrayList<Topic> parseSubjectList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String errMsg = result.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray arr = result.optJSONArray("data_list");
        if (arr == null || arr.length() == 0) {
            return null;
        }
        ArrayList<Topic> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(new Topic(arr.optJSONObject(i)));
        }
        return list;
    }

    public static ArrayList<Post> parseProfileList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String errMsg = result.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray arr = result.optJSONArray("data_list");
        if (arr == null || arr.length() == 0) {
            return null;
        }
        ArrayList<Post> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(new Post(arr.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Keys are the records' url values, each mapped to 1, so records that share a url collapse
     * into one key. A null or empty list gives null, which markSelected treats as nothing to mark.
     */
    public static Map<String, Integer> buildTagMap(ArrayList<FavoriteRecord> records) {
        if (records == null || records.size() == 0) {
            return null;
        }
        Map<String, Integer> map = new HashMap<>();
        for (FavoriteRecord r : records) {
            map.put(r.url, 1);
        }
        return map;
    }

    public static ArrayList<GroupCategory> parseBranchList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String errMsg = result.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray dataArr = result.optJSONArray("data_list");
        if (dataArr == null || dataArr.length() == 0) {
            return null;
        }
        ArrayList<GroupCategory> list = new ArrayList<>();
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject categoryObj = dataArr.optJSONObject(i);
            GroupCategory cat = new GroupCategory();
            // Each category takes its id from branch and its name from name. optInt and optString
            // fall back to 0 and an empty string when those keys are missing.
            cat.id = categoryObj.optInt("branch");
            cat.name = categoryObj.optString("name");
            JSONArray groupArr = categoryObj.optJSONArray("group");
            // When group is missing or empty, cat.groups is never assigned and keeps whatever
            // value GroupCategory starts with.
            if (groupArr != null && groupArr.length() > 0) {
                ArrayList<TopicGroup> groups = new ArrayList<>();
                for (int j = 0; j < groupArr.length(); j++) {
                    JSONObject groupObj = groupArr.optJSONObject(j);
                    groups.add(new TopicGroup(groupObj));
                }
                cat.groups = groups;
            }
            list.add(cat);
        }
        return list;
    }

    /**
     * Sets status on every topic in place and returns the same list. A topic is marked 1 only when
     * its id, turned into a string, is a key with value 1. For example, topicId 42 becomes "42"
     * and is marked if the map came from a record whose url is "42"; every other topic is reset to
     * 0. A null map leaves all statuses untouched.
     */
    public static ArrayList<Topic> markSelected(Map<String, Integer> tagMap, ArrayList<Topic> items) {
        if (tagMap == null || items == null) {
            return items;
        }
        for (Topic item : items) {
            String key = String.valueOf(item.topicId);
            if (tagMap.containsKey(key) && tagMap.get(key) == 1) {
                item.status = 1;
            } else {
                item.status = 0;
            }
        }
        return items;
    }

    /**
     * Returns topic ids as strings in list order, keeping duplicates. Null or empty input gives
     * null, not an empty list.
     */
    public static ArrayList<String> extractIdList(ArrayList<Topic> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (Topic item : items) {
            list.add(String.valueOf(item.topicId));
        }
        return list;
    }

    /**
     * 将 HTML 转为可显示文本，并把其中的链接替换为应用内跳转。
     */
    public static SpannableStringBuilder toSpannable(
            Context context, String html, Topic topic, TextView container, int width
    ) {
        if (TextUtils.isEmpty(html)) {
            return new SpannableStringBuilder();
        }
        // The image getter and tag handler are used only when the text contains the exact
        // substring "<img ". An uppercase tag, or one followed by a newline, takes the plain path.
        Spanned spanned = html.contains("<img ")
                ? Html.fromHtml(html, new HtmlImageGetter(container, context, width), new HtmlTagHandler(context, topic))
                : Html.fromHtml(html);
        // If the parsed result is not a SpannableStringBuilder, the raw HTML string is returned as
        // plain text, tags and all.
        if (!(spanned instanceof SpannableStringBuilder)) {
            return new SpannableStringBuilder(html);
        }
        SpannableStringBuilder builder = (SpannableStringBuilder) spanned;
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        if (urlSpans == null || urlSpans.length == 0) {
            return builder;
        }
        // Start and end are read before removeSpan because a removed span no longer reports its
        // position. The new span covers the same range. SPAN_INCLUSIVE_EXCLUSIVE lets text
        // inserted at its start join the span, while text inserted at its end does not.
        for (Object span : urlSpans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            if (span instanceof URLSpan) {
                String url = ((URLSpan) span).getURL();
                builder.removeSpan(span);
                builder.setSpan(new UrlClickSpan(context, url), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

}
