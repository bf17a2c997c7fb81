/*
 * Builds a serializable detail record from one server JSON object in a single constructor pass,
 * copying scalar fields with optXxx defaults and normalising a few of them. The id goes to
 * articleId or guidelineId depending on sub_type, the title falls back across three keys, and
 * all-digit publish dates are formatted. It then fills fileList either from the top-level file_*
 * fields or from web_file_list, depending on whether file_url is set and fullTextSource is 1.
 * Finally it parses cloud_disk_list into CloudFile objects and links each file entry to the cloud
 * file whose fileId equals its id.
 */
package cn.dorvebex.android.article.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文献详情model
 *
 */
public class ArticleDetail implements Serializable {

    private static final long serialVersionUID = -3673038929658414801L;
    /**
     * Filled only for sub_type 2 or 3; for any other sub_type the JSON constructor stores 0 here
     * and puts the id in guidelineId instead.
     */
    public long articleId;
    /**
     * When built from a non-null JSON object this is 1, 2 or 3, because every other sub_type
     * value, including 0 for a missing key, is stored as 1.
     */
    public int subType;
    public long guidelineId;
    public int branchId;
    public String branchName;
    public String author;           //作者
    public String title;
    public String titleCn;
    public String titleEn;
    public String content;
    public String publishDate;
    public String reference;       //参考文献
    public int replyCount;          //评论数量
    public String fileId;        //文件id
    public String fileSize;
    public String fileUrl;
    public String fileName;
    public String webFileId;       //网站文件id
    public String webFileSize;
    public String webFileUrl;
    public String logoUrl;          //指南封面
    /**
     * These flag strings default to "N" when their key is absent; the constructor copies any other
     * value unchanged.
     */
    public String hasSubInfo;
    public String hasBackVer;
    public String hasTrans;
    public String hasInter;
    public String hasInterFlg;
    public String hasTransFlg;
    public String hasRelate;
    public String hasOriginalFlg;   //是否有原文
    public String hasHisVerFlg;     //是否有历史版本
    /**
     * True exactly when file_url is non-empty; together with fullTextSource it decides where
     * fileList is filled from.
     */
    public boolean hasFullText;            //是否有全文

    public int downloadCount;          //下载次数
    public String payMoney;            //定价
    public String downloadFlg;

    public int copyrightMethod;     //版权方式
    public String copyrightName;       //版权名称

    public int fileFullTextLogin;
    public String fileFullTextLink;
    public int webFullTextLogin;
    public String webFullTextLink;

    /**
     * The JSON constructor leaves position, selectedIndex and state at their initial values.
     */
    public int position = 0;
    /**
     * Never null; it stays empty when neither the top-level file nor web_file_list supplies an
     * entry.
     */
    public ArrayList<ArticleFile> fileList = new ArrayList<ArticleFile>();
    public int selectedIndex = 0;
    public int state;
    /**
     * Stays null, not empty, when cloud_disk_list is missing or has no elements, so readers must
     * null-check it.
     */
    public ArrayList<CloudFile> cloudDiskList = null;

    /**
     * Leaves every field at its default, with fileList empty and cloudDiskList null.
     */
    public ArticleDetail() {
    }

    public ArticleDetail(JSONObject json, Integer fullTextSource) {
        // A null JSON object yields the same state as the no-argument constructor.
        if (json == null) {
            return;
        }

        //id
        long id = json.optLong("id");
        int subt = json.optInt("sub_type");
        // sub_type 2 or 3 means id is the article id and guideline_id is read separately; any
        // other value, for example 0 when the key is missing, treats id as the guideline id,
        // clears articleId and forces subType to 1.
        if (subt == 2 || subt == 3) {
            this.guidelineId = json.optLong("guideline_id");
            this.articleId = id;
        } else {
            this.guidelineId = id;
            this.articleId = 0L;
            subt = 1;
        }
        this.subType = subt;
        this.branchId = json.optInt("branch_id");
        this.branchName = json.optString("branch_name");
        this.author = json.optString("author", "");
        // optString renders a JSON null as the text "null", so that text is turned back into an
        // empty author.
        if ("null".equals(this.author)) {
            this.author = "";
        }
        title = json.optString("title");
        titleCn = json.optString("title_cn");
        titleEn = json.optString("title_en");
        // The title falls back to title_cn and then to title_en; for example, title "" with
        // title_cn "X" gives "X", and all three empty leaves it empty.
        if (TextUtils.isEmpty(title)) {
            title = titleCn;
            if (TextUtils.isEmpty(title)) {
                title = titleEn;
            }
        }
        content = json.optString("content");
        String pubDate = json.optString("publish_date");
        // isDigitsOnly is true for an empty string, so a missing date reaches parseInt, which
        // throws, and the empty text is kept; digit strings too large for an int also throw and
        // are kept as they are.
        if (TextUtils.isDigitsOnly(pubDate)) {
            try {
                // All-digit values go to DateUtil2.formatTimestamp as an int with the pattern
                // yyyy-MM-dd.
                publishDate = DateUtil2.formatTimestamp(Integer.parseInt(pubDate), "yyyy-MM-dd");
            } catch (Exception e) {
                publishDate = pubDate;
            }
        } else {
            publishDate = pubDate;
        }
        reference = json.optString("reference");
        replyCount = json.optInt("reply_count");
        fileId = json.optString("file_id");
        fileSize = json.optString("file_size");
        fileUrl = json.optString("file_url");
        fileName = json.optString("file_name");
        webFileId = json.optString("web_file_id");
        webFileSize = json.optString("web_file_size");
        webFileUrl = json.optString("web_file_url");
        logoUrl = json.optString("logo_url");

        hasSubInfo = json.optString("has_sub_info", "N");
        hasBackVer = json.optString("has_back_ver", "N");
        hasTrans = json.optString("has_trans", "N");
        hasInter = json.optString("has_inter", "N");
        hasInterFlg = json.optString("has_inter_flg", "N");
        hasTransFlg = json.optString("has_trans_flg", "N");
        hasRelate = json.optString("has_relate", "N");
        hasOriginalFlg = json.optString("has_original_flg", "N");
        hasHisVerFlg = json.optString("has_his_ver_flg", "N");
        if (!TextUtils.isEmpty(fileUrl)) {
            hasFullText = true;
        }
        else {
            hasFullText = false;
        }

        downloadCount = json.optInt("download_count");
        payMoney = json.optString("pay_money");
        downloadFlg = json.optString("download_flg", "N");
        copyrightMethod = json.optInt("copyright_method");
        copyrightName = json.optString("copyright_name");

        fileFullTextLogin = json.optInt("file_full_text_login");
        fileFullTextLink = json.optString("file_full_text_link");
        webFullTextLogin = json.optInt("web_full_text_login");
        webFullTextLink = json.optString("web_full_text_link");

        //获取数据附件列表
        if (hasFullText && fullTextSource != null && fullTextSource == 1) {
            // Reached only when file_url is non-empty and fullTextSource is 1; the null check
            // comes before the comparison so a null Integer is never unboxed. The single entry
            // copies the top-level file_* fields.
            ArticleFile file = new ArticleFile();
            file.id = fileId;
            file.size = fileSize;
            file.url = fileUrl;
            file.fileName = fileName;
            file.fullTextLogin = fileFullTextLogin;
            file.fullTextLink = fileFullTextLink;
            fileList.add(file);
        } else {
            // Otherwise, including fullTextSource 1 with an empty file_url, entries come from
            // web_file_list in array order; a missing or empty array leaves fileList empty.
            JSONArray webFileList =
                    json.optJSONArray("web_file_list");
            if (webFileList != null && webFileList.length() > 0) {
                for (int i = 0, l = webFileList.length(); i < l; i++) {
                    JSONObject fileObj =
                            webFileList.optJSONObject(i);
                    String url = fileObj.optString("url");
                    ArticleFile file = new ArticleFile();
                    file.id = fileObj.optString("id");
                    file.size = fileObj.optString("size");
                    file.url = url;
                    file.fileName = fileObj.optString("file_name");
                    file.fullTextLogin = fileObj.optInt("full_text_login");
                    file.fullTextLink = fileObj.optString("full_text_link");
                    // With a url holding "&n=" followed by "&k=", the name becomes the URL-decoded
                    // text between them. For example, "...&n=a%20b.pdf&k=..." gives "a b.pdf".
                    // Otherwise, or if decoding throws, file_name from the JSON is kept.
                    int nameStart = url.indexOf("&n=");
                    int nameEnd = url.indexOf("&k=");
                    // Requiring nameEnd at least three characters past nameStart keeps the
                    // substring range valid, so a url with "&k=" before "&n=" keeps the JSON name.
                    if (nameStart >= 0 && nameEnd >= nameStart + 3) {
                        String filename = url.substring(nameStart + 3, nameEnd);
                        try {
                            filename = URLDecoder.decode(filename,"utf-8");
                            file.fileName = filename;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    fileList.add(file);
                }
            }
        }

        //获取云盘文件列表
        JSONArray cloudFileList =
                json.optJSONArray("cloud_disk_list");
        if (cloudFileList != null && cloudFileList.length() > 0) {
            // The list is created only here, so it is non-null exactly when the array has at least
            // one element; null array slots are skipped.
            cloudDiskList = new ArrayList<>();
            for (int i = 0, l = cloudFileList.length(); i < l; i++) {
                JSONObject fileObj =
                        cloudFileList.optJSONObject(i);
                if (fileObj != null) {
                    CloudFile cloudFile = new CloudFile(fileObj);
                    cloudDiskList.add(cloudFile);
                }
            }

            //处理关联数据
            if (cloudDiskList.size() > 0) {
                for (int j = 0; j < fileList.size(); j++) {
                    // This local fileId shadows the field of the same name and holds the current
                    // entry's id.
                    String fileId = fileList.get(j).id;
                    for (int i = 0; i < cloudDiskList.size(); i++) {
                        CloudFile cloudFile = cloudDiskList.get(i);
                        if (TextUtils.equals(fileId, cloudFile.fileId)) {
                            fileList.get(j).cloudDisk = cloudFile;
                            break;
                        }
                    }
                }
            }
        }
    }
}
