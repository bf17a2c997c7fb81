/*
 * Parses one cloud_disk_list element into a serializable record, copying ids and strings with
 * optLong, optInt and optString defaults and turning all-digit publish and creation dates into
 * yyyy-MM-dd text. ArticleDetail builds these and matches them to its file entries by fileId.
 */
package cn.dorvebex.android.article.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import org.json.JSONObject;

import java.io.Serializable;

public class CloudFile implements Serializable {
    public long id;
    public String resource;
    /**
     * Compared with ArticleFile.id by ArticleDetail to link this cloud copy to a file entry.
     */
    public String fileId;
    public String fileType;
    public long guideId;
    public String guideTitle;
    public int guideSub;
    public String publishDate;
    public long userId;
    public String appName;
    public String fileSize;
    public String dateCreate;
    public String downloadUrl;

    public CloudFile() {
    }

    public CloudFile(JSONObject json) {
        // A null JSON object leaves every field at its default.
        if (json == null) {
            return;
        }

        id = json.optLong("id");
        userId = json.optLong("user_id");
        guideId = json.optLong("guide_id");
        guideSub = json.optInt("guide_sub");
        guideTitle = json.optString("guide_title");
        fileId = json.optString("file_id");
        fileSize = json.optString("file_size");
        fileType = json.optString("file_type");
        String pubDate = json.optString("publish_date");
        // Both dates follow the same rule: an all-digit string, an empty one included, is parsed
        // as an int and formatted, and any exception from parsing or formatting keeps the raw
        // text, so an absent date stays empty.
        if (TextUtils.isDigitsOnly(pubDate)) {
            try {
                publishDate = DateUtil2.formatTimestamp(Integer.parseInt(pubDate), "yyyy-MM-dd");
            } catch (Exception e) {
                publishDate = pubDate;
            }
        }
        else {
            publishDate = pubDate;
        }
        downloadUrl = json.optString("download_url");
        resource = json.optString("resource");
        appName = json.optString("app_name");
        String createDate = json.optString("date_create");
        if (TextUtils.isDigitsOnly(createDate)) {
            try {
                dateCreate = DateUtil2.formatTimestamp(Integer.parseInt(createDate), "yyyy-MM-dd");
            } catch (Exception e) {
                dateCreate = createDate;
            }
        }
        else {
            dateCreate = createDate;
        }
    }
}
