package com.dramelor.sdk.admin;

import com.dramelor.sdk.entry.Content;

/**
 * The host app's bookshelf, asked by the reader to keep a content.
 */
public interface OnAddBookListener {
    boolean onAddBook(Content content);

    boolean isInBookStore(Content content);
}
