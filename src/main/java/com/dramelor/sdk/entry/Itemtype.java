package com.dramelor.sdk.entry;

/**
 * A row of the reader's mixed lists; the adapters pick the row layout by this type.
 */
public interface Itemtype {
    int getItemType();
}
