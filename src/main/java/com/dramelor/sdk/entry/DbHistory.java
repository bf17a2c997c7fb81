package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A search term the user entered, kept in the local history.
 */
public class DbHistory implements Serializable {
    public String history;
    public long creat;
    public String dbform;
}
