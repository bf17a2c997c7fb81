package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A journal series the site list may be filtered by.
 */
public class Series implements Serializable {
    public static List<Series> listSerise = new ArrayList<>();

    public static List<Series> getListSerise() {
        return listSerise;
    }

    public String name;
    public int code;

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
