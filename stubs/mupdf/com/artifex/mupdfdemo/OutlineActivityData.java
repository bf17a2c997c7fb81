// Stand-in for MuPDF's OutlineActivityData (com.artifex.mupdfdemo): holds the current document's outline screen state.
package com.artifex.mupdfdemo;

public class OutlineActivityData {
    private static OutlineActivityData singleton;

    public static void set(OutlineActivityData data) {
        singleton = data;
    }
}
