/*
 * Response wrapper whose only exposed field is the data list of DataItem entries.
 */
package cn.dorvebex.android.guideline.model;

import java.util.List;

public class TocResponse {

    private boolean status;
    private int statusCode;
    private String msg;
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }
}
