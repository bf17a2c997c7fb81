/*
 * Holds the author rows of a content in a list that starts empty, and the getter returns that same
 * list.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Authors of a downloaded content.
 */
public class Author implements Serializable {
    public List<AuthorBean> listObject = new ArrayList<>();

    public List<AuthorBean> getListObject() {
        return listObject;
    }
}
