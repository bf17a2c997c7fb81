package com.dramelor.sdk.entry;

/**
 * A content the home screen recommends (home item type 3).
 */
public class Recommend extends Content {
    @Override
    public int getItemType() {
        return 3;
    }
}
