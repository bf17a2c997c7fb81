/*
 * Models one offline guideline entry, built empty or from a JSON object; the string constants are
 * key names spelled like the fields. The JSON constructor splits guide_id into guideline_id or
 * guideline_sub_id according to sub_type. Only when both file_info and ext_info.parameter exist
 * does it fill the title, author, date, file name and price and build the final url.
 */
package cn.dorvebex.android.guideline.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GuidelineOffline implements Serializable {
    private static final long serialVersionUID = 4359490106221985757L;
    public static final String ID = "id";
    public static final String USERID = "userid";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String PUBLISH_DATE = "publish_date";
    public static final String AUTHOR = "author";
    public static final String FILE_TYPE = "file_type";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_NEW_NAME = "file_new_name";
    public static final String PAY_MONEY = "pay_money";
    public static final String URL = "url";
    public static final String FILE_ID = "file_id";
    public static final String DEL_FLG = "del_flg";
    public static final String TIME = "time";
    public static final String SUB_TYPE = "sub_type";
    public static final String GUIDELINE_ID = "guideline_id";
    public static final String GUIDELINE_SUB_ID = "guideline_sub_id";
    public static final String BRANCH_NAME = "branch_name";
    public static final String BRANCH_ID = "branch_id";
    public static final String DOWNLOAD_FLAG = "download_flag";
    public static final int DOWNLOAD_STATE_CHANGED = 1;

    public long id;
    public String userid;
    public String title;
    public String publish_date;
    public String author;
    public String branch_name;
    public int branch_id;
    public long guideline_id; //指南ID
    public long guideline_sub_id; //子ID
    //离线数据类型
    public int type;
    public String file_id;
    public String file_name;
    public String file_new_name;
    public String url;
    //付费金额
    public String pay_money;
    public int download_flag; //下载完成标记
    // sub_type : 指南类型
    public int sub_type;
    public String file_type; //文件类型
    //是否选中，客户端用
    public boolean isSelected;
    public String del_flg;//是否删除
    public String time;
    public String chunk_position;
    public int pagination;

    public GuidelineOffline() {
    }

    /**
     * Declared to throw Exception because URLEncoder.encode with a named charset declares
     * UnsupportedEncodingException.
     */
    public GuidelineOffline(JSONObject json) throws Exception {
        if (json != null) {
            id = json.optLong("id");
            userid = json.optString("userid");
            branch_id = json.optInt("branch_id");
            sub_type = json.optInt("sub_type");
            long guide_id = json.optLong("guide_id");

                // Only sub_type 1 counts as a parent here. Any other value, including a missing
                // sub_type read as 0, stores guide_id as guideline_sub_id with guideline_id 0.
                if (sub_type == 1) {
                    guideline_id = guide_id;
                    guideline_sub_id = 0;
                } else {
                    guideline_id = 0;
                    guideline_sub_id = guide_id;
                }

            file_type = json.optString("file_type");
            file_id = json.optString("file_id");
            JSONObject fileInfo = json.optJSONObject("file_info");
            JSONObject ext_info = json.optJSONObject("ext_info");

            // Without file_info, ext_info or ext_info.parameter, the title, author, type, url and
            // file name stay null or 0.
            if (fileInfo != null && ext_info != null) {
                JSONObject parameter = ext_info.optJSONObject("parameter");
                if (parameter != null) {
                    this.type = 8;
                    this.title = fileInfo.optString("title");
                    // author comes from file_info's publisher key, and file_name comes from its fn
                    // key.
                    this.author = fileInfo.optString("publisher");
                    this.publish_date = fileInfo.optString("publish_date");
                    this.del_flg = "N";
                    this.download_flag = 0;
                    this.file_name = fileInfo.optString("fn");
                    this.pay_money = fileInfo.optString("pay_money");
                    this.url = ext_info.optString("url");

                    //加上后缀
                    String f = parameter.optString("f");
                    String n = parameter.optString("n");
                    String k = parameter.optString("k");
                    String g = parameter.optString("g");
                    // The o parameter is held in r and written back as o= in the query.
                    String r = parameter.optString("o");

                    if ("web".equals(file_type)) { //指南正文
                        // For web files the query is appended only when url and all five
                        // parameters are non-empty, and otherwise ext_info.url is kept unchanged.
                        // For example, url "U" with f=a, n="guide A.pdf", k=b, g=c and o=d gives
                        // "U?f=a&n=guide+A.pdf&k=b&g=c&o=d&from=app". Only n is encoded, and the
                        // &n=…&k= pair is what Guideline.start and end look for.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(f) && !TextUtils.isEmpty(n)
                                && !TextUtils.isEmpty(k)
                                && !TextUtils.isEmpty(g) && !TextUtils.isEmpty(r)) {

                            this.url = url + "?" + "f=" + f + "&n=" + URLEncoder.encode(n, "utf-8") + "&k=" + k + "&g=" + g + "&o=" + r + "&" + "from=app";
                        }
                    }  else { //指南
                        // Any other file_type always gets id and sub_type appended, even when url
                        // is empty. For example, guide_id 42 with sub_type 2 appends
                        // "?id=42&sub_type=2".
                        this.url = url + "?id=" + guide_id + "&sub_type=" + sub_type;
                    }
                }
            }

            isSelected = false;
        }
    }
}
