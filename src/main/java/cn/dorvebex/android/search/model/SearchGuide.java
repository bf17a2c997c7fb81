/*
 * Holds one guide search result, filled from a JSON object in a single constructor pass. Each
 * field is read with the org.json opt methods, so a missing key gives 0 for an int and the
 * fallback for a string. A null object leaves every field at its Java default. Only author and
 * publish_date get extra cleanup after reading.
 */
package cn.dorvebex.android.search.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 指南
 */
public class SearchGuide implements Serializable {

    public int id;
    public int sub_type;                    //子类型
    public String title;                    //标题
    public String author;                   //出处
    public String publish_date;             //发表日期
    public int branch_id;                   //专科ID
    public int download_count;              //下载数
    public String pay_money;                //价格
    public String category;                 //分类
    public String cn_file_flg;              //是否有文件：Y有；N没有
    public String translate_file_flg;       //是否有文件：Y有；N没有
    public String relate_cms_flg;           //是否有CMS
    public String has_txt_flg;              //是否含文章
    public String download_flg;             //是否可下载：Y是；N否
    public String copyright_full_text_login;//是否需要登陆看原文：Y；N
    public String copyright_full_text_link; //看原文外部链接
    public int copyright_method;            //版权方式
    public String copyright_name;           //版权名称
    public int status;                      //是否可见
    public int main_id;
    public int typeid;                      //类型ID
    public int _score;                      //因子得分

    public int cma_content_id;
    public int cma_site_id;

    public SearchGuide(JSONObject obj) {

        if (obj != null) {

            this.id = obj.optInt("id");
            this.sub_type = obj.optInt("sub_type");
            this.title = obj.optString("title");
            this.author = obj.optString("author", "");
            // optString turns an explicit JSON null into the text "null" rather than the fallback,
            // so that case is mapped back to an empty author.
            if ("null".equals(this.author)) {
                this.author = "";
            }
            String tmpPublishDate = obj.optString("publish_date");
            // A digits-only value is treated as a number and formatted with the pattern
            // yyyy-MM-dd; anything else, such as an already formatted date, is stored as given.
            if (TextUtils.isDigitsOnly(tmpPublishDate)) {
                try {
                    this.publish_date = DateUtil2.formatDate(Integer.parseInt(tmpPublishDate),
                            "yyyy-MM-dd");
                } catch (Exception e) {
                    this.publish_date = tmpPublishDate;
                }
            } else {
                this.publish_date = tmpPublishDate;
            }
            this.branch_id = obj.optInt("branch_id");
            this.download_count = obj.optInt("download_count");
            this.pay_money = obj.optString("pay_money");
            this.category = obj.optString("category");
            // These two flags default to Y when the key is absent, unlike most string fields here,
            // which default to an empty string.
            this.cn_file_flg = obj.optString("cn_file_flg", "Y");
            this.translate_file_flg = obj.optString("translate_file_flg", "Y");
            this.relate_cms_flg = obj.optString("relate_cms_flg");
            this.has_txt_flg = obj.optString("has_txt_flg");
            // download_flg alone falls back to N when the key is absent.
            this.download_flg = obj.optString("download_flg", "N");
            this.copyright_full_text_login = obj.optString("copyright_full_text_login");
            this.copyright_full_text_link = obj.optString("copyright_full_text_link");
            this.copyright_method = obj.optInt("copyright_method");
            this.copyright_name = obj.optString("copyright_name");
            this.status = obj.optInt("status");
            this.main_id = obj.optInt("main_id");
            this.typeid = obj.optInt("typeid");
            this._score = obj.optInt("_score");
            this.cma_content_id = obj.optInt("cma_content_id");
            this.cma_site_id = obj.optInt("cma_site_id");
        }
    }
}
