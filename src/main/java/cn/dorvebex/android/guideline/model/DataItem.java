/*
 * Holds one table-of-contents list of TocModel entries, exposed only through getToc.
 */
package cn.dorvebex.android.guideline.model;

import java.util.List;

public class DataItem {

    private List<TocModel> toc;

    public List<TocModel> getToc() {
        return toc;
    }
}
