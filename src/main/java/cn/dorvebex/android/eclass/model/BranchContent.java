/*
 * Holds one live or video entry parsed from JSON, and decides, when the user opens it, whether to
 * send them to login, to certification, or to the video page. The constructor reads each field
 * with the opt getters and falls back to alternate keys for id, picture, expert, hospital and
 * title, so one class can be filled from payloads that use different key names. Equality and
 * hashing use only the title.
 */
package cn.dorvebex.android.eclass.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

public class BranchContent implements Serializable {
    public String video_id;
    public String video_url;
    public String title;
    public int attention_state;
    public long open_date;
    public String start_time;
    public String end_time;
    public String hospital;
    public String expert_name;
    public int branch_id;
    public String show_speaker_msg;
    public String certify_flg;
    public String content;
    public long id;
    public String updated_time;
    public String login_flg;
    public String pc_pic;
    public String wap_pic;
    public int total_count;
    public String live_pv;
    public int live_num;
    public String project_url;
    public long date_edit;
    public String videoId;
    public int order_state;
    public String status;
    public String live_status;
    public int type;  //type: 0直播 1回放
    public int recommend;

    /**
     * A null json leaves every field at its default. Missing keys become "" or 0 through the opt*
     * getters.
     */
    public BranchContent(JSONObject json) {
        if (json != null) {
            // An id of 0 or below, including a missing key, falls back to class_id; for example,
            // {"class_id": 42} yields id 42.
            this.id = json.optLong("id");
            if (this.id <= 0) {
                this.id = json.optLong("class_id");
            }
            this.title = json.optString("title");
            this.open_date = json.optLong("open_date");
            this.start_time = json.optString("start_time");
            this.end_time = json.optString("end_time");
            this.hospital = json.optString("hospital");
            this.expert_name = json.optString("expert_name");
            this.branch_id = json.optInt("branch_id");
            this.show_speaker_msg = json.optString("show_speaker_msg");
            this.certify_flg = json.optString("certify_flg");
            this.login_flg = json.optString("login_flg");
            this.pc_pic = json.optString("pc_pic");
            this.wap_pic = json.optString("wap_pic");
            this.video_url = json.optString("video_url");
            this.video_id = json.optString("video_id");
            this.updated_time = json.optString("updated_time");
            // wap_pic falls back to img here and to banner further down, so the first non-empty of
            // wap_pic, img and banner wins.
            if (TextUtils.isEmpty(wap_pic)) {
                this.wap_pic = json.optString("img");
            }
            if (TextUtils.isEmpty(expert_name)) {
                // Empty expert_name, hospital and title fall back to real_name, org_cnname and
                // name respectively.
                this.expert_name = json.optString("real_name");
            }
            if (TextUtils.isEmpty(hospital)) {
                this.hospital = json.optString("org_cnname");
            }
            if (TextUtils.isEmpty(title)) {
                title = json.optString("name");
            }
            if (TextUtils.isEmpty(wap_pic)) {
                this.wap_pic = json.optString("banner");
            }
            this.content = json.optString("content");
            live_pv = json.optString("live_pv");
            this.live_num = json.optInt("live_num");
            this.project_url = json.optString("project_url");
            attention_state = json.optInt("attention_state");
            // Stored in seconds and compared against the current time in seconds by the fragment's
            // recent-tag check.
            date_edit = json.optLong("date_edit",0);
            total_count = json.optInt("total_count");
            videoId = json.optString("videoId");
            order_state = json.optInt("order_state");
            status = json.optString("status");
            live_status= json.optString("live_status");
        }
    }
    /**
     * Two entries with the same title are equal even when their ids differ, so a HashSet keeps
     * only one of them; two null titles are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BranchContent that = (BranchContent) obj;
        // 比较 title 字段的值
        return Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing only the title.
        return Objects.hashCode(title);
    }
    /**
     * Reads the flags of bc, not of this instance. Checks run in order: a login_flg of "Y" or
     * empty with no stored token goes to login; otherwise certify_flg "Y" with stored state "W"
     * only toasts, and with "N" opens certification; anything else opens video_url. So login_flg
     * "N" with no token, plus certify_flg "Y" with no stored certify value, plays the video. A
     * null intent from a helper starts nothing.
     */
    public void loadLiveDetail(Activity context, BranchContent bc) {
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        String certify = PrefsHolder.userPrefs.getString("is_user_certify", "");
        if (!TextUtils.isEmpty(bc.login_flg) && bc.login_flg.equals("Y") && TextUtils.isEmpty(token)) {
            Intent intent2L = LoginHelper.getLoginIntent(context, "Eclass", null, null);
            if (intent2L != null) {
                context.startActivity(intent2L);
            }
        } else if (TextUtils.isEmpty(bc.login_flg) && TextUtils.isEmpty(token)) {
            Intent intent2L = LoginHelper.getLoginIntent(context, "Eclass", null, null);
            if (intent2L != null) {
                context.startActivity(intent2L);
            }
        } else if (!TextUtils.isEmpty(bc.certify_flg) && bc.certify_flg.equals("Y") && certify.equals("W")) {   // W认证中 N未认证
            ToastUtil.showToast(context, "认证中，认证成功后可进行观看");
        } else if (!TextUtils.isEmpty(bc.certify_flg) && bc.certify_flg.equals("Y") && certify.equals("N")) {
            Intent doCertify = IntentHelper.createCertifyIntent(context, null, "e_class");
            if (doCertify != null) {
                context.startActivity(doCertify);
            }
        } else {
            Intent intent = IntentHelper.createWebIntent(context, null, null, bc.video_url, null, "content_hp");
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
