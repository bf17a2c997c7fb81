package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field a search may run on: its shown name and the column code sent to the server.
 */
public class SearchFiled implements Serializable {
    /**
     * Order matters: getSearchFiled returns index 0, and the advanced search seeds its rows from
     * the first three.
     */
    public static List<SearchFiled> listSearch = new ArrayList<>();
    public static List<SearchFiled> listSearchSiteWhere = new ArrayList<>();
    public static List<SearchFiled> listSearchOrder = new ArrayList<>();

    static {
        listSearch.add(new SearchFiled("题名", "title"));
        listSearch.add(new SearchFiled("作者", "authorlist"));
        listSearch.add(new SearchFiled("关键词", "art_keyword_cn"));
        listSearch.add(new SearchFiled("摘要", "art_abstract_cn"));
        listSearch.add(new SearchFiled("单位", "author_unit"));
        listSearch.add(new SearchFiled("刊名", "journal_cn"));
        listSearchSiteWhere.add(new SearchFiled("刊名", "journal_cn"));
        listSearchSiteWhere.add(new SearchFiled("ISSN", "journal_issn_num"));
        listSearchOrder.add(new SearchFiled("出版时间", "year"));
        listSearchOrder.add(new SearchFiled("下载量", "download_num"));
        listSearchOrder.add(new SearchFiled("阅读量", "read_num"));
    }

    public static SearchFiled getSearchFiled() {
        return listSearch.get(0);
    }

    public static List<SearchFiled> getSearchList() {
        return listSearch;
    }

    /**
     * All fields but the one named currentName, for the field chooser.
     */
    public static List<SearchFiled> getSearchList(String currentName) {
        List<SearchFiled> list = new ArrayList<>();
        for (SearchFiled filed : listSearch) {
            if (!filed.getFiledname().equals(currentName)) {
                list.add(filed);
            }
        }
        return list;
    }

    public static List<SearchFiled> getListSearchSiteWhere() {
        return listSearchSiteWhere;
    }

    public static List<SearchFiled> getListSearchOrder() {
        return listSearchOrder;
    }

    public String filedname;
    public String filedcode;

    public SearchFiled(String filedname, String filedcode) {
        this.filedname = filedname;
        this.filedcode = filedcode;
    }

    public String getFiledname() {
        return filedname;
    }

    public String getFiledcode() {
        return filedcode;
    }
}
