package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A banner of the reader's home and reading screens.
 */
public class Advertisement implements Serializable {
    public String title;
    public String mdownloadurl;

    public String getTitle() {
        return title;
    }

    public String getMdownloadurl() {
        return mdownloadurl;
    }
}
