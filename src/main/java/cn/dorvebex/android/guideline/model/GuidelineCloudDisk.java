/*
 * Parses one cloud-disk file entry from JSON, formatting numeric dates and pulling a decoded file
 * name out of download_url. Guideline builds a list of these and attaches each one to the
 * attachment with the same file_id. All three date fields follow one rule. An all-digit string is
 * parsed as an int and formatted by DateUtil2 as yyyy-MM-dd, while any other text, or a failed
 * parse or format, is kept raw.
 */
package cn.dorvebex.android.guideline.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GuidelineCloudDisk {
    public long id;
    public long user_id;
    public long guide_id;
    public int guide_sub;
    public String guide_title;
    public String file_id;
    public String file_size;
    public String file_type;
    public String file_name;
    public String decode_file_name;
    public String publish_date;
    public String date_create;
    public String date_edit;
    public String download_url;
    public String resource;
    public String app_name;
    /**
     * Not read from JSON, and the constructor resets it to false.
     */
    public boolean isSelected = false;

    /**
     * A null object leaves every field at its default.
     */
    public GuidelineCloudDisk(JSONObject obj) {
        if (obj != null) {
            id = obj.optLong("id");
            user_id = obj.optLong("user_id");
            guide_id = obj.optLong("guide_id");
            guide_sub = obj.optInt("guide_sub");
            guide_title = obj.optString("guide_title");
            file_id = obj.optString("file_id");
            file_size = obj.optString("file_size");
            file_type = obj.optString("file_type");
            file_name = obj.optString("file_name");
            String publish_date_str = obj.optString("publish_date");
            // TextUtils.isDigitsOnly returns true for an empty string, so a missing publish_date
            // reaches Integer.parseInt(""), which throws, and the catch stores "". A digit string
            // beyond the int range, such as "9999999999", also throws and is kept raw.
            if (TextUtils.isDigitsOnly(publish_date_str)) {
                try {
                    publish_date = DateUtil2.formatTimestamp(Integer.parseInt(publish_date_str), "yyyy-MM-dd");
                } catch (Exception e) {
                    publish_date = publish_date_str;
                }
            } else {
                publish_date = publish_date_str;
            }
            download_url = obj.optString("download_url");
            resource = obj.optString("resource");
            app_name = obj.optString("app_name");
            // decode_file_name is the URL-decoded text between Guideline.start and Guideline.end.
            // It stays null when download_url lacks either marker or decoding fails.
            if (download_url.indexOf(Guideline.start) >= 0 && download_url.indexOf(Guideline.end) >= download_url.indexOf(Guideline.start) + Guideline.start.length()) {
                String realUrl = "";
                int start_index = download_url.indexOf(Guideline.start);
                int end_index = download_url.indexOf(Guideline.end);
                realUrl = download_url.substring(
                        (start_index + Guideline.start.length()),
                        end_index);
                try {
                    decode_file_name = URLDecoder.decode(realUrl, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Follows the same digit-check rule as publish_date: "1600000000" is formatted, and a
            // date string is kept unchanged.
            String date_cr = obj.optString("date_create");
            if (TextUtils.isDigitsOnly(date_cr)) {
                try {
                    date_create = DateUtil2.formatTimestamp(Integer.parseInt(date_cr), "yyyy-MM-dd");
                } catch (Exception e) {
                    date_create = date_cr;
                }
            } else {
                date_create = date_cr;
            }
            String date_ed = obj.optString("date_edit");
            if (TextUtils.isDigitsOnly(date_ed)) {
                try {
                    date_edit = DateUtil2.formatTimestamp(Integer.parseInt(date_ed), "yyyy-MM-dd");
                } catch (Exception e) {
                    date_edit = date_ed;
                }
            } else {
                date_edit = date_ed;
            }
            isSelected = false;
        }
    }
}
