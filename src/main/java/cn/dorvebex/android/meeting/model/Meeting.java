/*
 * Holds one meeting and builds it from a server JSON object whose key names vary between
 * responses, so the id, title and image each try another key when the first yields 0 or an empty
 * string. Nested data becomes child objects: a Branch when branch_id is positive, SpecialReport
 * entries built by that class's own constructor, and Contact entries filled here. The branch and
 * both lists stay null when their source is absent or empty, so readers must check for null. A
 * null JSON object leaves every field at its default.
 */
package cn.dorvebex.android.meeting.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议信息
 */
public class Meeting implements Serializable {

    public long meetingId;
    public String title;
    public String content;
    public String image;
    public String region;
    public String country;
    public String province;
    public String city;
    public int startTime;
    public int endTime;
    public int special;
    /**
     * This field is boxed, so the no-argument constructor leaves it null, but the JSON constructor
     * always sets it from optInt, giving 0 when the key is missing.
     */
    public Integer reminder;
    public String applyContent;
    public int collected;
    public String tag;
    public int published;
    public int hasReport;
    public String collectMonth;
    // 详情分栏列表样式，1 为带图
    public int listType;

    public Branch branch;
    public ArrayList<SpecialReport> specialReports;
    public ArrayList<Contact> contacts;

    public Meeting() {

    }

    public Meeting(JSONObject json) {
        if (json != null) {
            meetingId = json.optLong("meeting_id");
            // optLong returns 0 for a missing or unparsable meeting_id, so 0 is treated as absent
            // and the plain id key is tried.
            if (meetingId == 0) {
                meetingId = json.optLong("id");
            }
            title = json.optString("title");
            // The fallback order is title, then meetingname, then name; if all three are empty,
            // the title stays an empty string.
            if (TextUtils.isEmpty(title)) {
                title = json.optString("meetingname");
            }
            if (TextUtils.isEmpty(title)) {
                title = json.optString("name");
            }
            content = json.optString("meetingcontent");
            image = json.optString("himage");
            if (TextUtils.isEmpty(image)) {
                image = json.optString("thumb_url");
            }
            region = json.optString("region");
            country = json.optString("country");
            province = json.optString("province");
            city = json.optString("city");
            // MeetingHelper treats these as seconds and multiplies by 1000 before comparing with
            // the current time in milliseconds.
            startTime = json.optInt("start_time");
            endTime = json.optInt("end_time");
            special = json.optInt("is_special");
            reminder = json.optInt("reminder");
            applyContent = json.optString("applycontent");
            collected = json.optInt("is_collect");
            tag = json.optString("tag");
            published = json.optInt("publish");
            hasReport = json.optInt("is_have_report");
            collectMonth = json.optString("collect_month");
            int branchId = json.optInt("branch_id");
            // A branch_id of 0, which optInt returns when the key is missing, means no branch, so
            // branch stays null.
            if (branchId > 0) {
                branch = new Branch();
                branch.branchId = branchId;
                branch.name = json.optString("branch_name");
            }
            JSONArray specialList = json.optJSONArray("special_list");
            if (specialList != null && specialList.length() > 0) {
                specialReports = new ArrayList<>();
                for (int i = 0; i < specialList.length(); i++) {
                    // optJSONObject yields null for an element that is not an object.
                    // SpecialReport's constructor accepts null and leaves that report's fields at
                    // their defaults.
                    JSONObject jsonItem = specialList.optJSONObject(i);
                    SpecialReport report = new SpecialReport(jsonItem);
                    specialReports.add(report);
                }
            }
            JSONArray contactList = json.optJSONArray("contact_list");
            if (contactList != null && contactList.length() > 0) {
                contacts = new ArrayList<>();
                for (int i = 0; i < contactList.length(); i++) {
                    JSONObject jsonItem = contactList.optJSONObject(i);
                    Contact contact = new Contact();
                    contact.name = jsonItem.optString("name");
                    contact.telephone = jsonItem.optString("telephone");
                    contact.email = jsonItem.optString("email");
                    contact.mobile = jsonItem.optString("mobile");
                    contact.fax = jsonItem.optString("fax");
                    contact.address = jsonItem.optString("address");
                    contacts.add(contact);
                }
            }
        }
    }

}
