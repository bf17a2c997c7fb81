/*
 * Collects the search screens' conditions and builds them into one filter string. Field conditions
 * are written first, each joined by its own and/or/not word. The database type, series, subject
 * ids and date range then follow, each added with "and" while everything before it is wrapped in
 * parentheses. For example, the condition title like 'x' with dbFrom "1" gives (title like 'x')
 * and doc_type eq '1'.
 */
package com.dramelor.sdk.entry;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a search: fields and values, database, series, subjects and time range.
 * toString gives the condition text sent to the server ("" when nothing is set).
 */
public class Where implements Serializable {
    public List<SearchFiledItem> listSearchField = new ArrayList<>();
    public String dbFrom = "";
    public int dbFromCode = -1;
    /**
     * The value -1 means no series filter, and toString writes journal_series only for other
     * values.
     */
    public int series = -1;
    public SearchData searchData;
    public List<Site_Subject> list_site_subject = new ArrayList<>();
    /**
     * This list may be null, unlike list_site_subject, so toString checks it before looping.
     */
    public List<Buy_Subject_Data> subject_zhList;

    public List<SearchFiledItem> getListSearchField() {
        return listSearchField;
    }

    public void ClearSearchField() {
        listSearchField.clear();
    }

    public void addSearchField(SearchFiledItem item) {
        listSearchField.add(item);
    }

    /**
     * Replaces all conditions by this one.
     */
    public void addOneSearchField(SearchFiledItem item) {
        listSearchField.clear();
        listSearchField.add(item);
    }

    /**
     * Removes the last condition.
     */
    public void removeSearchField() {
        if (!listSearchField.isEmpty()) {
            listSearchField.remove(listSearchField.size() - 1);
        }
    }

    /**
     * Replaces all conditions by one on filedcode; an empty code leaves none.
     */
    public void setSearchField_And_Value(String filedcode, String filedvalue) {
        listSearchField.clear();
        if (!TextUtils.isEmpty(filedcode)) {
            SearchFiledItem item = new SearchFiledItem();
            item.setFiledcode(filedcode);
            item.setFiledvalue(filedvalue);
            listSearchField.add(item);
        }
    }

    /**
     * The two setDbFrom overloads set different fields. Only this String one feeds the doc_type
     * condition in toString.
     */
    public void setDbFrom(String dbFrom) {
        this.dbFrom = dbFrom;
    }

    public void setDbFrom(int code) {
        this.dbFromCode = code;
    }

    public int getDbFromCode() {
        return dbFromCode;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public SearchData getSearchData() {
        return searchData;
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    /**
     * The first call creates a "year" range. An existing range, for example one on art_pub_date,
     * keeps its field and only gets new bounds.
     */
    public void setStartAndEndYear(String startTime, String endTime) {
        if (searchData == null) {
            searchData = new SearchData("year");
        }
        searchData.startTime = startTime;
        searchData.endTime = endTime;
    }

    public List<Site_Subject> getList_site_subject() {
        return list_site_subject;
    }

    public void setList_site_subject(List<Site_Subject> list_site_subject) {
        // A null list is replaced by an empty one, so the subject loop in toString never sees
        // null.
        this.list_site_subject = list_site_subject == null ? new ArrayList<Site_Subject>() : list_site_subject;
    }

    public List<Buy_Subject_Data> getSubject_zhList() {
        return subject_zhList;
    }

    public void setSubject_zhList(List<Buy_Subject_Data> subject_zhList) {
        this.subject_zhList = subject_zhList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (SearchFiledItem item : listSearchField) {
            // Items with empty values are skipped, so "and", "or" and "not" appear only between
            // conditions that are actually written.
            if (TextUtils.isEmpty(item.getFiledvalue())) continue;
            if (sb.length() > 0) sb.append(' ').append(item.and_Or_Not).append(' ');
            // Single quotes in the value are doubled, so O'Neil on title gives title like
            // 'O''Neil'.
            sb.append(item.getFiledcode()).append(' ').append(item.eq_or_like).append(" '")
                    .append(item.getFiledvalue().replace("'", "''")).append('\'');
        }
        if (!TextUtils.isEmpty(dbFrom)) append(sb, "doc_type eq '" + dbFrom + "'");
        if (series != -1) append(sb, "journal_series eq '" + series + "'");
        StringBuilder subjects = new StringBuilder();
        // Subjects from both lists are ORed into one group. For example, ids 4 and 7 give
        // (subject_id eq '4' or subject_id eq '7').
        for (Site_Subject subject : list_site_subject) subjects.append(subjects.length() > 0 ? " or " : "").append("subject_id eq '" + subject.getId() + "'");
        if (subject_zhList != null) {
            for (Buy_Subject_Data subject : subject_zhList) subjects.append(subjects.length() > 0 ? " or " : "").append("subject_id eq '" + subject.getId() + "'");
        }
        if (subjects.length() > 0) append(sb, "(" + subjects + ")");
        // The range is added only when both ends are set, and it uses the range's own field name.
        if (searchData != null && !TextUtils.isEmpty(searchData.startTime) && !TextUtils.isEmpty(searchData.endTime)) {
            append(sb, searchData.filed + " between '" + searchData.startTime + "' and '" + searchData.endTime + "'");
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String condition) {
        // Each call nests all the text so far. From A, adding B gives (A) and B, and adding C then
        // gives ((A) and B) and C. On an empty builder the condition is written alone.
        if (sb.length() > 0) sb.insert(0, '(').append(") and ");
        sb.append(condition);
    }
}
