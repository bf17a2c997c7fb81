package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A time range of a search on one date field (e.g. "year", "art_pub_date").
 */
public class SearchData implements Serializable {
    public String filed;
    public String startTime;
    public String endTime;

    public SearchData(String filed) {
        this.filed = filed;
    }
}
