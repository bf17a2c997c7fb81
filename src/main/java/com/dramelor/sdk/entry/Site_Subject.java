package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A subject the journalsSite_Subject may be filtered by.
 */
public class Site_Subject implements Serializable {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
