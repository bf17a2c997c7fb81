/*
 * Static helpers for the meeting screens: a date-range formatter, parsers that turn a raw server
 * response string into model lists, a status check and a request signature builder. Every parser
 * follows one pattern: empty input returns null, a non-empty err_msg is thrown as an Exception
 * carrying that message, and an empty data_list returns null. Otherwise each element is handed to
 * a model constructor or copied field by field. Malformed JSON makes the JSONObject constructor
 * throw a JSONException out of the parser. The methods share no mutable state, so they can be
 * called in any order.
 */
package cn.dorvebex.android.meeting.parser;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.meeting.model.Category;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.model.MeetingItem;
import cn.dorvebex.android.meeting.model.SpecialReport;
import cn.dorvebex.android.model2.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingHelper {

    public static final int MAX_COMMON_BRANCH_COUNT = 8;

    /**
     * 格式化日期范围
     */
    public static String formatDateRange(int startTime, int endTime) {
        // A non-positive start gives an empty string, whatever the end is.
        if (startTime <= 0) return "";
        String timeRange = "";
        Date date = DateUtil2.toDate(startTime);
        int year = DateUtil2.getYear(date);
        int month = DateUtil2.getMonth(date);
        int day = DateUtil2.getDayOfMonth(date);
        // A month or day below 10 gets a leading zero, so the start always prints as year.MM.dd.
        String monthStr = month < 10 ? "0" + month : String.valueOf(month);
        String dayStr = day < 10 ? "0" + day : String.valueOf(day);
        timeRange = year + "." + monthStr + "." + dayStr;
        // A non-positive end, or one equal to the start, prints the start alone.
        if (endTime <= 0) {
            return timeRange;
        } else if (startTime == endTime){
            return timeRange;
        } else {
            timeRange += "-";
            date = DateUtil2.toDate(endTime);
            int endYear = DateUtil2.getYear(date);
            int endMonth = DateUtil2.getMonth(date);
            int endDay = DateUtil2.getDayOfMonth(date);
            String endMonthStr = endMonth < 10 ? "0" + endMonth : String.valueOf(endMonth);
            String endDayStr = endDay < 10 ? "0" + endDay : String.valueOf(endDay);
            String endTimeRange = endYear + "." + endMonthStr + "." + endDayStr;
            // The end drops the parts it shares with the start. A greater year appends the full
            // end; otherwise a greater month appends MM.dd; otherwise only dd is appended. For
            // example, a start of month 03 day 05 and an end of month 03 day 09 in the same year
            // give yyyy.03.05-09.
            if (endYear > year) {
                timeRange += endTimeRange;
            } else if (endMonth > month){
                timeRange += endMonthStr + "." + endDayStr;
            } else {
                timeRange += endDayStr;
            }
            return timeRange;
        }
    }

    /**
     * 解析会议列表
     */
    public static ArrayList<Meeting> parseMeetings(String josnRaw) throws Exception {
        if (TextUtils.isEmpty(josnRaw)) return null;
        JSONObject response = new JSONObject(josnRaw);
        String errMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        // getJSONArray throws a JSONException when data_list is missing or is not an array, so
        // such a response fails here instead of returning null.
        JSONArray dataList = response.getJSONArray("data_list");
        if (dataList == null || dataList.length() == 0) {
            return null;
        } else {
            ArrayList<Meeting> meetings = new ArrayList<>();
            for (int i = 0; i < dataList.length(); i++) {
                // getJSONObject also throws on an element that is not an object, which stops the
                // whole parse.
                JSONObject jsonMeeting = dataList.getJSONObject(i);
                Meeting meeting = new Meeting(jsonMeeting);
                meetings.add(meeting);
            }
            return meetings;
        }
    }

    /**
     * 解析分类列表
     */
    public static ArrayList<Category> parseCategories(String josnRaw) throws Exception {
        if (TextUtils.isEmpty(josnRaw)) return null;
        JSONObject response = new JSONObject(josnRaw);
        String errMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray dataList = response.getJSONArray("data_list");
        if (dataList == null || dataList.length() == 0) {
            return null;
        } else {
            ArrayList<Category> categories = new ArrayList<>();
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject jsonItem = dataList.optJSONObject(i);
                Category category = new Category();
                // A missing id or name gives 0 or an empty string for that category.
                category.categoryId = jsonItem.optInt("id");
                category.categoryName = jsonItem.optString("name");
                categories.add(category);
            }
            return categories;
        }
    }

    /**
     * 解析地区列表（国家、省、市）
     */
    public static ArrayList<Region> parseRegions(String josnRaw) throws Exception {
        // Same contract as parseCategories.
        if (TextUtils.isEmpty(josnRaw)) return null;
        JSONObject response = new JSONObject(josnRaw);
        String errMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        // optJSONArray returns null for a missing or non-array data_list, so such a response
        // returns null here rather than throwing.
        JSONArray dataList = response.optJSONArray("data_list");
        if (dataList == null || dataList.length() == 0) {
            return null;
        }
        ArrayList<Region> regions = new ArrayList<>();
        for (int i = 0; i < dataList.length(); i++) {
            // Each element is passed to Region's JSON constructor as optJSONObject returns it.
            regions.add(new Region(dataList.optJSONObject(i)));
        }
        return regions;
    }

    /**
     * 解析专题报道列表
     */
    public static ArrayList<SpecialReport> parseSpecialReports(String josnRaw) throws Exception {
        if (TextUtils.isEmpty(josnRaw)) return null;
        JSONObject response = new JSONObject(josnRaw);
        String errMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        // This uses the same strict getters as parseMeetings: a missing data_list or an element
        // that is not an object throws.
        JSONArray dataList = response.getJSONArray("data_list");
        if (dataList == null || dataList.length() == 0) {
            return null;
        } else {
            ArrayList<SpecialReport> specialReports = new ArrayList<>();
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject jsonMeeting = dataList.getJSONObject(i);
                SpecialReport specialReport = new SpecialReport(jsonMeeting);
                specialReports.add(specialReport);
            }
            return specialReports;
        }
    }

    /**
     * 解析会议详情分栏列表
     */
    public static ArrayList<MeetingItem> parseItemList(String josnRaw) throws Exception {
        // Same contract as parseCategories.
        if (TextUtils.isEmpty(josnRaw)) return null;
        JSONObject response = new JSONObject(josnRaw);
        String errMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray dataList = response.optJSONArray("data_list");
        if (dataList == null || dataList.length() == 0) {
            return null;
        }
        ArrayList<MeetingItem> items = new ArrayList<>();
        for (int i = 0; i < dataList.length(); i++) {
            // Elements go to MeetingItem's JSON constructor as optJSONObject returns them, in
            // server order.
            items.add(new MeetingItem(dataList.optJSONObject(i)));
        }
        return items;
    }

    /**
     * 解析二级目录
     */
    public static ArrayList<Branch> parseBranches(String josnRaw) throws Exception {
        if (TextUtils.isEmpty(josnRaw)) return null;
        JSONObject response = new JSONObject(josnRaw);
        String errMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray dataList = response.getJSONArray("data_list");
        if (dataList == null || dataList.length() == 0) {
            return null;
        } else {
            ArrayList<Branch> branches = new ArrayList<>();
            // Each top-level element becomes a parent Branch that keeps only its name, so its
            // branchId stays 0, and its children come from its category array.
            for(int m = 0; m < dataList.length(); ++m) {
                JSONObject jsonFirBra = dataList.optJSONObject(m);
                JSONArray categoryArr = jsonFirBra.optJSONArray("category");
                ArrayList<Branch> children = new ArrayList<>();
                // A missing category array leaves the parent with an empty, non-null children
                // list. Each child keeps an id and a name but has no children of its own.
                for (int n = 0; categoryArr != null && n < categoryArr.length(); n++) {
                    JSONObject jsonSecBra = categoryArr.optJSONObject(n);
                    Branch childBranch = new Branch();
                    childBranch.branchId = jsonSecBra.optInt("id");
                    childBranch.name = jsonSecBra.optString("name");
                    children.add(childBranch);
                }
                Branch branch = new Branch();
                branch.name = jsonFirBra.optString("name");
                branch.children = children;
                branches.add(branch);
            }
            return branches;
        }
    }

    /**
     * 会议状态
     */
    public static int getMeetingStatus(Meeting meeting) {
        // Status 1 means the meeting has ended. endTime is in seconds and is multiplied by 1000L,
        // so the product is computed in long and cannot overflow int. Only an end at or after now
        // gives 2, and an endTime of 0 counts as ended.
        long now = System.currentTimeMillis();
        if (meeting.endTime * 1000L < now) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 签名生成
     */
    public static String buildSignature(HashMap<String, Object> params) {
        // Keys are copied into an array and sorted, so the signature does not depend on HashMap
        // iteration order; params must be non-null.
        String[] map = new String[params.size()];
        List<String> tmpList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            tmpList.add(entry.getKey());
        }
        tmpList.toArray(map);
        Arrays.sort(map);
        StringBuilder s = new StringBuilder();
        // Each key is followed directly by its value's string form with no separator, so {b=2,
        // a=1} becomes a1b2; a null value appends the text null.
        for (String key : map) {
            s.append(key).append(params.get(key));
        }
        // The digest of the joined pairs is concatenated with a fixed suffix and hashed a second
        // time. That second digest is upper-cased and returned after the text "Bearer" and a
        // space.
        String data = CryptoUtil.md5(s.toString()) + "YOUR_SIGN_SECRET";
        data = CryptoUtil.md5(data);
        return "Bearer " + data.toUpperCase();
    }

}
