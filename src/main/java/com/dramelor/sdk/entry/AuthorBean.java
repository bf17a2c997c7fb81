package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A row of the author and search-history lists: by default an author's name (type 1);
 * subclasses make headers and other rows.
 */
public class AuthorBean implements Itemtype, Serializable {
    public String name;

    @Override
    public int getItemType() {
        return 1;
    }

    public String getItemTitle() {
        return name;
    }
}
