/*
 * Lists the three search databases, each pairing a shown Chinese title with its numeric code. The
 * static list is built once when the class loads.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The databases a search may run in (code 0 guidelines, 1 case reports, 2 literature).
 */
public class DbFrom implements Serializable {
    /**
     * The list is shared and mutable, and getList returns this same list, so any caller's change
     * is seen by all.
     */
    public static List<DbFrom> list = new ArrayList<>();

    static {
        list.add(new DbFrom("指南库", 0));
        list.add(new DbFrom("病例库", 1));
        list.add(new DbFrom("文献库", 2));
    }

    public static List<DbFrom> getList() {
        return list;
    }

    public String title;
    public int code;

    public DbFrom(String title, int code) {
        this.title = title;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }
}
