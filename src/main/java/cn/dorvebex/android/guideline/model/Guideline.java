/*
 * Parses a guideline JSON object into a Serializable model with titles, authors, dates, file
 * links, Y/N feature flags and attachments. The two-argument constructor does all the work. It
 * resolves the parent and child ids from sub_type, fills author_list from author_list or author,
 * and picks the title from three keys. It then builds list_attachment either from the top-level
 * file fields or from web_file_list. Last, it parses cloud_disk_list into GuidelineCloudDisk
 * objects and links each attachment to the disk entry with the same file_id.
 */
package cn.dorvebex.android.guideline.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Guideline implements Serializable {

    /**
     * Changing this value stops previously serialized Guideline objects from being read back.
     */
    private static final long serialVersionUID = -3673038929658414801L;

    //指南id
    public static final String ID = "id";
    //附件链接中文件名的起止标志
    public static final String start = "&n=";
    /**
     * The text between start and end in a URL is the URL-encoded file name, and GuidelineCloudDisk
     * uses the same pair of markers.
     */
    public static final String end = "&k=";
    /**
     * The JSON constructor leaves id at 0, and the incoming id goes to guideline_id or
     * guideline_sub_id instead.
     */
    public int id;
    /**
     * After a non-null object is parsed, this holds 1, 2 or 3, and any other incoming value
     * becomes 1.
     */
    public int sub_type;
    public long guideline_id; //指南ID
    public long guideline_sub_id; //子ID
    public String branch_name;
    public int branch_id;
    public String title;
    public String title_cn;
    public String title_en;
    public String logo_url;
    //指南发布的日期
    public String publish_date;
    public String content;
    public String reference;
    //指南作者
    public String author;
    //指南发布者
    public ArrayList<GuidelinePublisher> author_list = new ArrayList<>();
    public int is_child_expand = 0;
    //指南附件列表
    public ArrayList<GuidelineAttachment> list_attachment = new ArrayList<>();
    // 是否浏览过该信息
    public int is_viewed = 0;
    public int reply_count;
    //指南文件下载路径
    public String file_id;
    public String file_size;
    public String file_url;
    public String file_name;
    //指南全文图文阅读路径
    public String web_file_id;
    public String web_file_size;
    public String web_file_url;
    //子指南下拉查看标记，Y 或者 N
    public String has_sub_info;
    //指南历史版本标记，Y 或者 N
    public String has_back_ver;
    //指南翻译全文标记，Y 或者 N
    public String has_trans_info;
    //指南解读标记，Y 或者 N
    public String has_inter_info;
    //是否有指南解读
    public String has_inter;
    //是否有全文翻译
    public String has_trans;
    //是否有相关指南
    public String has_relate;
    //是否有英文原版
    public String has_original;
    //是否有历史版本
    public String has_his_ver;
    //是否有APP附件（file_url 不为空）
    public boolean has_app_attachement;
    // 下载次数
    public int download_count;
    // 付费文档价格
    public String pay_money;
    // 文档是否已下载，该字段 APP 使用
    public String download_flg;
    //是否是CN文件
    public String cn_file_flg;
    //是否是翻译文件
    public String translate_file_flg;
    //所属专科
    public String[] species;
    //联动循证id
    public int cma_content_id;
    public int cma_site_id;
    //版权/出版方式
    public int copyright_method;
    //版权/出版信息的内容
    public String copyright_name;
    //文件登录标识
    public int file_full_text_login;
    //文件登录后的链接
    public String file_full_text_link;
    //网页登录标识
    public int web_full_text_login;
    //网页登录后的链接
    public String web_full_text_link;
    //指南翻译文件云存储列表
    public transient ArrayList<GuidelineCloudDisk> cloudDiskList = null;

    /**
     * Leaves every field at its default, with author_list and list_attachment empty and
     * cloudDiskList null.
     */
    public Guideline() {
    }

    /**
     * Passes a null index, so attachments come from web_file_list and never from the top-level
     * file fields.
     */
    public Guideline(JSONObject jsonObject) {
      this(jsonObject, null);
    }

    //用来返回一个指南对象
    public Guideline(JSONObject jsonObject, Integer indexPosition) {
        // A null object leaves the instance exactly as the no-arg constructor would.
        if (jsonObject != null) {
            long ex_id = jsonObject.optLong("id");
            int ex_type = jsonObject.optInt("sub_type");
            // A sub_type of 2 or 3 marks a child: its own id becomes guideline_sub_id, and the
            // parent comes from guideline_id. Any other value is a parent. For example,
            // {"id":55,"sub_type":0} gives guideline_id 55, guideline_sub_id 0 and sub_type 1.
            if (ex_type == 2 || ex_type == 3) {
                guideline_id = jsonObject.optLong("guideline_id");
                guideline_sub_id = ex_id;
            } else {
                guideline_id = ex_id;
                guideline_sub_id = 0;
                ex_type = 1;
            }
            sub_type = ex_type;
            branch_id = jsonObject.optInt("branch_id");
            branch_name = jsonObject.optString("branch_name");
            // optString turns a JSON null into the text "null", which is blanked next. An array
            // under this key becomes its JSON text here, while the array itself is parsed into
            // author_list below.
            author = jsonObject.optString("author", "");
            if("null".equals(author)){
                author = "";
            }
            JSONArray authorListArray = jsonObject.optJSONArray("author_list");
            if ( authorListArray != null && authorListArray.length() > 0) {
                author_list.clear();
                for (int i = 0; i < authorListArray.length(); i++) {
                    // optJSONObject gives null for non-object elements, and
                    // GuidelinePublisher(null) leaves all fields at their defaults, so such an
                    // element still adds an empty publisher.
                    JSONObject json = authorListArray.optJSONObject(i);
                    GuidelinePublisher publisher = new GuidelinePublisher(json);
                    author_list.add(publisher);
                }
            }

            // The author array is used only as a fallback, when author_list is missing or produced
            // no entries.
            JSONArray authorArray = jsonObject.optJSONArray("author");
            if(author_list.size() == 0 && authorArray!=null && authorArray.length()>0){
                author_list.clear();
                for ( int i = 0; i < authorArray.length(); i++) {
                    JSONObject json = authorArray.optJSONObject(i);
                    GuidelinePublisher publisher = new GuidelinePublisher(json);
                    author_list.add(publisher);
                }
            }
            title = jsonObject.optString("title");
            title_cn = jsonObject.optString("title_cn");
            title_en = jsonObject.optString("title_en");
            // The title falls back to title_cn and then to title_en, each time only when the
            // earlier value is empty.
            if(TextUtils.isEmpty(title)){
                title = title_cn;
                if(TextUtils.isEmpty(title)){
                    title = title_en;
                }
            }
            content = jsonObject.optString("content");
            // publish_date may arrive as text or as a number. A positive integer is formatted by
            // DateUtil2 as yyyy-MM-dd, and otherwise, or when formatting throws, the raw string is
            // kept. A value such as "2020-05-01" reads as 0 through optInt and stays as it is.
            String publish_date_str = jsonObject.optString("publish_date");
            int publish_date_int = jsonObject.optInt("publish_date");
            if (publish_date_int > 0) {
                try {
                    publish_date_str = DateUtil2.formatTimestamp(publish_date_int, "yyyy-MM-dd");
                } catch (Exception e) {
                    // 格式化失败时保留原始字符串
                }
            }
            publish_date = publish_date_str;
            reference = jsonObject.optString("reference");
            reply_count = jsonObject.optInt("reply_count");
            file_id = jsonObject.optString("file_id");
            file_size = jsonObject.optString("file_size");
            file_url = jsonObject.optString("file_url");
            file_name = jsonObject.optString("file_name");
            web_file_id = jsonObject.optString("web_file_id");
            web_file_size = jsonObject.optString("web_file_size");
            web_file_url = jsonObject.optString("web_file_url");
            logo_url = jsonObject.optString("logo_url");
            // Flags default to "N" when absent. has_trans_info and has_inter_info read the
            // has_trans and has_inter keys, while has_trans and has_inter read the keys ending in
            // _flg.
            has_sub_info = jsonObject.optString("has_sub_info", "N");
            has_back_ver = jsonObject.optString("has_back_ver", "N");
            has_trans_info = jsonObject.optString("has_trans", "N");
            has_inter_info = jsonObject.optString("has_inter", "N");
            has_inter = jsonObject.optString("has_inter_flg", "N");
            has_trans = jsonObject.optString("has_trans_flg", "N");
            has_relate = jsonObject.optString("has_relate", "N");
            has_original = jsonObject.optString("has_original_flg", "N");
            has_his_ver = jsonObject.optString("has_his_ver_flg", "N");
            // A non-string element makes the cast throw. The exception is printed, and species
            // keeps the entries filled so far, with null in the rest.
            JSONArray arr = jsonObject.optJSONArray("species");
            if (arr != null) {
                try {
                    species = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        String name = (String) arr.get(i);
                        species[i] = name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // has_app_attachement tracks whether file_url is non-empty, and it gates the
            // single-attachment branch below.
            if (!TextUtils.isEmpty(file_url)) {
                has_app_attachement = true;
            } else {
                has_app_attachement = false;
            }
            download_count = jsonObject.optInt("download_count");
            pay_money = jsonObject.optString("pay_money");
            download_flg = jsonObject.optString("download_flg", "N");
            // These two flags default to "Y" when absent, unlike the other flags.
            cn_file_flg = jsonObject.optString("cn_file_flg", "Y");
            translate_file_flg = jsonObject.optString("translate_file_flg", "Y");
            copyright_method = jsonObject.optInt("copyright_method");
            copyright_name = jsonObject.optString("copyright_name");
            file_full_text_login = jsonObject.optInt("file_full_text_login");
            file_full_text_link = jsonObject.optString("file_full_text_link");
            web_full_text_login = jsonObject.optInt("web_full_text_login");
            web_full_text_link = jsonObject.optString("web_full_text_link");
            cma_content_id = jsonObject.optInt("cma_content_id");
            cma_site_id = jsonObject.optInt("cma_site_id");
            // With index 1 and a file_url, only one attachment is built from the top-level fields
            // with the file login fields, and web_file_list is ignored.
            if (has_app_attachement && indexPosition != null && indexPosition == 1) {
                GuidelineAttachment att = new GuidelineAttachment();
                att.file_id = file_id;
                att.file_size = file_size;
                att.file_url = file_url;
                att.file_name = file_name;
                att.full_text_login = file_full_text_login;
                att.full_text_link = file_full_text_link;
                list_attachment.add(att);
            } else {
                // Each web_file_list entry maps its id, size, url, file_name and login fields onto
                // a new attachment. A missing or empty list leaves list_attachment empty.
                JSONArray attArr = jsonObject.optJSONArray("web_file_list");
                if (attArr != null && attArr.length() > 0) {
                    for (int i = 0; i < attArr.length(); i++) {
                        JSONObject attObj = attArr.optJSONObject(i);
                        // optString yields "" for a missing url, so the marker checks below see an
                        // empty string rather than null.
                        String url = attObj.optString("url");
                        GuidelineAttachment att = new GuidelineAttachment();
                        att.file_id = attObj.optString("id");
                        att.file_size = attObj.optString("size");
                        att.file_url = url;
                        att.file_name = attObj.optString("file_name");
                        att.full_text_login = attObj.optInt("full_text_login");
                        att.full_text_link = attObj.optString("full_text_link");
                        // A name decoded from the URL replaces file_name when the URL holds "&n="
                        // followed by "&k=". For example, "...&n=guide%20A.pdf&k=..." gives
                        // "guide A.pdf". Otherwise, or if decoding fails, the JSON file_name is kept.
                        if (url.indexOf(start) >= 0 && url.indexOf(end) >= url.indexOf(start) + start.length()) {
                            String realUrl = "";
                            // The condition above puts the first end marker at or after the end of
                            // the first start marker, so substring never gets a reversed range.
                            int start_index = url.indexOf(start);
                            int end_index = url.indexOf(end);
                            realUrl = url.substring(
                                    (start_index + start.length()),
                                    end_index);
                            try {
                                att.file_name = URLDecoder.decode(realUrl, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        list_attachment.add(att);
                    }
                }
            }
            // cloudDiskList stays null when cloud_disk_list is absent or empty, and null entries
            // in the array are skipped. This field and GuidelineAttachment.guidelineCloudDisk are
            // transient, so both come back null after Java deserialization.
            JSONArray diskArr = jsonObject.optJSONArray("cloud_disk_list");
            if (diskArr != null && diskArr.length() > 0) {
                cloudDiskList = new ArrayList<>();
                for (int i = 0; i < diskArr.length(); i++) {
                    JSONObject diskObj = diskArr.optJSONObject(i);
                    if (diskObj != null) {
                        GuidelineCloudDisk entity = new GuidelineCloudDisk(diskObj);
                        cloudDiskList.add(entity);
                    }
                }
                if (cloudDiskList.size() > 0) {
                    // Each attachment gets the first disk entry whose file_id matches.
                    // TextUtils.equals treats two nulls as equal, and an attachment with no match
                    // keeps a null guidelineCloudDisk.
                    for (int i = 0; i < list_attachment.size(); i++) {
                        String fileId = list_attachment.get(i).file_id;
                        for (int j = 0; j < cloudDiskList.size(); j++) {
                            GuidelineCloudDisk disk = cloudDiskList.get(j);
                            if (TextUtils.equals(fileId, disk.file_id)) {
                                list_attachment.get(i).guidelineCloudDisk = disk;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
