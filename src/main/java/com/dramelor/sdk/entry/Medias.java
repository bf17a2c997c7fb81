package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A picture of a content, shown in the photo viewer.
 */
public class Medias implements Serializable {
    public String title;
    public String imgurl;

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }
}
