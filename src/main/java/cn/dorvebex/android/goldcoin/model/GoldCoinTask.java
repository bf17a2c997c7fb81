/*
 * Holds one gold-coin task parsed from a JSON object; the TASK_TYPE constants list the known
 * values of type. Every field is read with an opt getter, so an absent key leaves 0 or an empty
 * string, and a null object leaves all defaults. open_type is kept as a string even though its
 * documented values are numbers.
 */
package cn.dorvebex.android.goldcoin.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GoldCoinTask implements Serializable {

    //问卷
    public static final String TASK_TYPE_SURVEY = "survey";
    //完成绑定行医证
    public static final String TASK_TYPE_CERTIFY = "certify";
    //邀请下载app
    public static final String TASK_TYPE_DOWNLOAD_APP = "download_app";
    //竞赛
    public static final String TASK_TYPE_WEEKLY = "weekly";
    //基本信息
    public static final String TASK_TYPE_USERINFO = "userinfo";
    //emr
    public static final String TASK_TYPE_EMR = "emr";
    //EDP
    public static final String TASK_TYPE_EDP = "edp";
    //小程序
    public static final String TASK_TYPE_MINIPROGRAM = "miniprogram";
    //进入大咖汇页面
    public static final String TASK_TYPE_TASKADM = "taskadm";

    public String name; //任务名称
    public String title; //任务标题

    public long task_id;
    public String type;

    public String type_name;

    public long bizid;
    public int maili;
    public String url;

    //任务banner图缩略图；
    public String thumb;

    /**
     * 副标题
     */
    public String headtitle;
    /**
     * 是否显示到客户端，0=不显示
     */
    public int show_flg;
    /**
     * 是否置顶，0=非置顶
     */
    public int top_flg;

    /**
     * 是否完成，0=没有完成
     */
    public int is_finish;

    /**
     * 跳转类型;-1 URL端内跳转;0 URL外部跳转，浏览器;1 跳转小程序
     */
    public String open_type;

    /**
     * type为miniprogram时，此值有效；跳转小程序原始ID
     */
    public String miniprogram;
    public String user_name;

    public GoldCoinTask(JSONObject json) {
        if (json != null) {
            // The id is read from the key "id", not "task_id".
            this.task_id = json.optLong("id");
            this.type = json.optString("type");
            this.type_name = json.optString("type_name");
            this.name = json.optString("name");
            this.bizid = json.optLong("bizid");
            this.title = json.optString("title");
            this.maili = json.optInt("maili");
            this.url = json.optString("url");
            this.thumb = json.optString("thumb");
            this.headtitle = json.optString("headtitle");
            // These flags are ints where 0 means off, so a missing key reads as not shown, not
            // pinned and not finished.
            this.show_flg = json.optInt("show_flg");
            this.top_flg = json.optInt("top_flg");
            this.is_finish = json.optInt("is_finish");
            this.open_type = json.optString("open_type");
            // It is stored for every task, but by its field comment it only matters when type
            // equals TASK_TYPE_MINIPROGRAM.
            this.miniprogram = json.optString("miniprogram");
            this.user_name = json.optString("user_name");
        }
    }
}
