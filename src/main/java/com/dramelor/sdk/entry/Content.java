/*
 * Article record used both as a list item, with item type 6 and dbname CONTENT, and as a download
 * row. Fields marked @Column map to table tb_download; the rest live only in memory and in
 * serialized form. Raw server values may contain the marker sequences ### and $$$, which many text
 * getters strip. Many getters also replace null with a default such as an empty string, 0 or -1,
 * and compareTo orders articles by numeric start page.
 */
package com.dramelor.sdk.entry;

import android.text.Html;
import android.text.TextUtils;

import orm.Column;
import orm.Table;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Table("tb_download")
public class Content extends AbsOdataBean implements Serializable, Comparable<Content>, Itemtype {
    /**
     * Compares start pages as numbers, so page 12 sorts after page 3 (12 - 3 = 9), where a string
     * comparison would put 12 first. If either page is empty or is not an integer, the two
     * articles count as equal.
     */
    @Override
    public int compareTo(Content another) {
        if (!TextUtils.isEmpty(getArt_start_page()) && !TextUtils.isEmpty(another.getArt_start_page())) {
            int page1 = 0;
            int page2 = 0;
            try {
                page1 = Integer.parseInt(getArt_start_page());
                page2 = Integer.parseInt(another.getArt_start_page());
            } catch (Exception e) {
                return 0;
            }
            return page1 - page2;
        }
        return 0;
    }

    @Override
    public int getItemType() {
        // Fixed item type for every Content.
        return 6;
    }

    @Override
    public String getDbname() {
        return "CONTENT";
    }

    public String app;
    /**
     * Boxed column; getType maps null to -1.
     */
    @Column("type")
    public Integer type;
    /**
     * Stored in the title column; getTitle and setTitle read and write this field.
     */
    @Column("title")
    public String art_drop_title;//art_drop_title,
    public String art_title_en;

    public String authorlist;
    public String art_keyword_cn;//art_keyword_cn,art_keyword_en
    public String art_keyword_en;//art_keyword_cn,art_keyword_en
    public String release_date;
    public String subject;

    public String column_cn;//column_cn

    public String journal_series;//journal_series
    /**
     * getContent_id returns this with no default, so it may be null.
     */
    @Column("content_id")
    public String content_id;
    @Column("site_id")
    public String site_id;//site_id
    public String art_abstract_en;//art_abstract_en
    @Column("journal_cn")
    public String journal_cn;//journal_cn
    @Column("doc_type")
    public String doc_type;
    public String journal_cn_num;//journal_cn_num
    public String topic_name;//topic_name
    public String channel_id;//channel_id
    public String art_column_cn;//art_column_cn
    @Column("art_pdf_path")
    public String art_pdf_path;//art_pdf_path
    public String journal_issn_num;//journal_issn_num
    @Column("year")
    public String year;
    @Column("vol")
    public String vol;
    public String favorable_price;
    public String xilie_name;
    public String xueke_name;
    public String price;
    public String download_num;
    public String support_num;
    /**
     * Boxed and therefore nullable; getIsZan and getIs_inguide map null to 0.
     */
    @Column("isZan")
    public Integer isZan;
    public String read_num;
    @Column("subject_id")
    public String subject_id;
    public String organ;
    @Column("is_inguide")
    public Integer is_inguide;
    public String author_unit;
    public String author_1;
    public String author_3;
    public String author_4;
    public String author_5;
    public String author_6;
    public String author_7;
    public String author_8;
    public String author_9;

    /**
     * Returns an empty string for null and removes every ### and $$$, so ###Li$$$ becomes Li. The
     * other author getters work the same way.
     */
    public String getAuthor_1() {
        return author_1 != null ? author_1.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_3() {
        return author_3 != null ? author_3.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_4() {
        return author_4 != null ? author_4.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_5() {
        return author_5 != null ? author_5.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_6() {
        return author_6 != null ? author_6.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_7() {
        return author_7 != null ? author_7.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_8() {
        return author_8 != null ? author_8.replace("###", "").replace("$$$", "") : "";
    }

    public String getAuthor_9() {
        return author_9 != null ? author_9.replace("###", "").replace("$$$", "") : "";
    }

    /**
     * Null or empty becomes 0 here, while getDownload_num turns the same input into an empty
     * string.
     */
    public String getSupport_num() {
        return TextUtils.isEmpty(support_num) ? "0" : support_num;
    }

    public String getDownload_num() {
        return TextUtils.isEmpty(download_num) ? "" : download_num;
    }

    public Integer getIsZan() {
        return isZan == null ? 0 : isZan;
    }

    public String getFavorable_price() {
        return favorable_price;
    }

    public Integer getIs_inguide() {
        return is_inguide == null ? 0 : is_inguide;
    }

    public String getOrgan() {
        return organ;
    }

    public String getArt_column_cn() {
        return art_column_cn;
    }

    public String getAuthor_unit() {
        return author_unit;
    }

    /**
     * Checks the raw field for emptiness, then URL-encodes the cleaned id from getSubject_id with
     * form rules, so ###a|b$$$ becomes a%7Cb. Java requires UTF-8 support, so the catch branch and
     * its empty result do not occur.
     */
    public String getEncode_Subject_id() {
        if (TextUtils.isEmpty(subject_id)) {
            return "";
        }
        try {
            return URLEncoder.encode(getSubject_id(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null gives an empty string; markers are kept, unlike in the author getters.
     */
    public String getRelease_date() {
        return release_date == null ? "" : release_date;
    }

    public String getSubject_id() {
        return subject_id != null ? subject_id.replace("###", "").replace("$$$", "") : "";
    }


    /**
     * Also removes the | separators, so ###journal|paper$$$ gives journalpaper. getDoc_type_url
     * keeps them and encodes each as %7C.
     */
    public String getDoc_type() {
        if (TextUtils.isEmpty(doc_type)) {
            return "";
        }
        return doc_type.replace("###", "").replace("$$$", "").replace("|", "");
    }

    /**
     * Form encoding also turns spaces into +.
     */
    public String getDoc_type_url() {
        if (TextUtils.isEmpty(doc_type)) {
            return "";
        }
        try {
            return URLEncoder.encode(doc_type.replace("###", "").replace("$$$", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getJournal_series() {
        return journal_series == null ? "" : journal_series;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getChannel_id() {
        return channel_id == null ? "" : channel_id;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * Returns null, not an empty array, when the field is empty. Otherwise it splits the cleaned
     * value on a literal |, escaped because split takes a regular expression, so ###a|b$$$ gives
     * [a, b].
     */
    public String[] getListSubject_id() {
        if (TextUtils.isEmpty(subject_id)) {
            return null;
        }
        return subject_id.replace("###", "").replace("$$$", "").split("\\|");
    }

    public String getXilie_name() {
        return xilie_name == null ? "" : xilie_name;
    }

    public String getXueke_name() {
        return xueke_name == null ? "" : xueke_name;
    }

    public String getPrice() {
        return price;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getSite_id() {
        return site_id == null ? "" : site_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    /**
     * Only null becomes 0; an empty string is returned as it is, unlike in getSupport_num.
     */
    public String getRead_num() {
        return read_num == null ? "0" : read_num;
    }

    public String getSubject() {
        return subject;
    }

    public String getJournal_cn_num() {
        return journal_cn_num;
    }

    public String getJournal_issn_num() {
        return journal_issn_num;
    }

    /**
     * May be null; compareTo checks for that with TextUtils.isEmpty before parsing.
     */
    public String getArt_start_page() {
        return art_start_page;
    }

    public String getArt_end_page() {
        return art_end_page;
    }

    /**
     * Stored as text; compareTo parses it as an integer.
     */
    @Column("art_start_page")
    public String art_start_page;//art_start_page,art_end_page
    @Column("art_end_page")
    public String art_end_page;//art_start_page,art_end_page
    /**
     * Template path; isHtml checks its suffix.
     */
    public String tpl_content;
    public String description;

    public String getArt_pdf_path() {
        return art_pdf_path == null ? "" : art_pdf_path;
    }

    /**
     * getIssue returns this raw, so it may be null.
     */
    @Column("issue")
    public String issue;

    public String getIssue() {
        return issue;
    }

    public String getJournal_cn() {
        return journal_cn == null ? "" : journal_cn.replace("###", "").replace("$$$", "");
    }

    /**
     * Has no null check, so art_keyword_cn must be set before this is called. The same holds for
     * the next four getters.
     */
    public String getArt_keyword_cn() {
        return art_keyword_cn.replace("###", "").replace("$$$", "");
    }


    public String getArt_keyword_en() {
        return art_keyword_en.replace("###", "").replace("$$$", "");

    }

    public String getAuthorlist() {
        return authorlist.replace("###", "").replace("$$$", "");
    }

    public String getArt_abstract_en() {
        return art_abstract_en.replace("###", "").replace("$$$", "");
    }

    public String getArt_title_en() {
        return art_title_en.replace("###", "").replace("$$$", "");

    }

    public String getColumn_cn() {
        if (column_cn == null) {
            return "";
        }
        return column_cn.replace("###", "").replace("$$$", "");
    }

    /**
     * Returns -1 when the type is unset.
     */
    public Integer getType() {
        return type == null ? -1 : type;
    }

    public String getVol() {
        return vol;
    }

    public String getYear() {
        return year;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    /**
     * Strips the markers, then parses the rest as HTML, so tags are dropped and entities decoded:
     * ###A &amp; <b>B</b>$$$ gives A & B. Null or empty returns an empty string.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(art_drop_title)) {
            return "";
        }

        return Html.fromHtml(art_drop_title.replace("###", "").replace("$$$", "")).toString();
    }

    public String getApp() {
        return app == null ? "" : app;
    }

    /**
     * Returns the stored title with markers and HTML still in place.
     */
    public String getArt_drop_title() {
        return art_drop_title;
    }

    /**
     * Null gives an empty string, but isHtml reads the field directly.
     */
    public String getTpl_content() {
        return tpl_content == null ? "" : tpl_content;
    }

    /**
     * Writes art_drop_title, so getTitle returns the cleaned form of this value.
     */
    public void setTitle(String title) {
        this.art_drop_title = title;
    }

    public void setIs_inguide(Integer is_inguide) {
        this.is_inguide = is_inguide;
    }

    public void setIsZan(Integer isZan) {
        this.isZan = isZan;
    }

    public void setArt_pdf_path(String art_pdf_path) {
        this.art_pdf_path = art_pdf_path;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setVol(String vol) {
        this.vol = vol;

    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    /**
     * True only when tpl_content is non-empty and ends with article_html_content.html.
     */
    public boolean isHtml() {

        return !TextUtils.isEmpty(tpl_content) && tpl_content.endsWith("article_html_content.html");


    }
    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setArt_abstract_en(String art_abstract_en) {
        this.art_abstract_en = art_abstract_en;
    }

    public void setArt_column_cn(String art_column_cn) {
        this.art_column_cn = art_column_cn;
    }

    public void setArt_end_page(String art_end_page) {
        this.art_end_page = art_end_page;
    }

    public void setArt_keyword_cn(String art_keyword_cn) {
        this.art_keyword_cn = art_keyword_cn;
    }

    public void setArt_keyword_en(String art_keyword_en) {
        this.art_keyword_en = art_keyword_en;
    }

    public void setArt_start_page(String art_start_page) {
        this.art_start_page = art_start_page;
    }

    public void setArt_title_en(String art_title_en) {
        this.art_title_en = art_title_en;
    }

    public void setAuthor_1(String author_1) {
        this.author_1 = author_1;
    }

    public void setAuthor_3(String author_3) {
        this.author_3 = author_3;
    }

    public void setAuthor_4(String author_4) {
        this.author_4 = author_4;
    }

    public void setAuthor_5(String author_5) {
        this.author_5 = author_5;
    }

    public void setAuthor_6(String author_6) {
        this.author_6 = author_6;
    }

    public void setAuthor_7(String author_7) {
        this.author_7 = author_7;
    }

    public void setAuthor_8(String author_8) {
        this.author_8 = author_8;
    }

    public void setAuthor_9(String author_9) {
        this.author_9 = author_9;
    }

    public void setAuthor_unit(String author_unit) {
        this.author_unit = author_unit;
    }

    public void setAuthorlist(String authorlist) {
        this.authorlist = authorlist;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setColumn_cn(String column_cn) {
        this.column_cn = column_cn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public void setDownload_num(String download_num) {
        this.download_num = download_num;
    }

    public void setFavorable_price(String favorable_price) {
        this.favorable_price = favorable_price;
    }

    public void setJournal_cn(String journal_cn) {
        this.journal_cn = journal_cn;
    }

    public void setJournal_cn_num(String journal_cn_num) {
        this.journal_cn_num = journal_cn_num;
    }

    public void setJournal_issn_num(String journal_issn_num) {
        this.journal_issn_num = journal_issn_num;
    }

    public void setJournal_series(String journal_series) {
        this.journal_series = journal_series;
    }

    public void setOrgan(String organ) {
        this.organ = organ;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTpl_content(String tpl_content) {
        this.tpl_content = tpl_content;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setXilie_name(String xilie_name) {
        this.xilie_name = xilie_name;
    }

    public void setXueke_name(String xueke_name) {
        this.xueke_name = xueke_name;
    }
}
