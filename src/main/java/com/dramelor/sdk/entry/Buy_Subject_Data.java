package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A subject the Buy_Subject_Data may be filtered by.
 */
public class Buy_Subject_Data implements Serializable {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
