package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * One heading of a content's table of contents; secId is the anchor the html view moves to.
 */
public class Chapters implements Serializable {
    public String level;
    public String title;
    public String secId;

    public String getSecId() {
        return secId;
    }
}
