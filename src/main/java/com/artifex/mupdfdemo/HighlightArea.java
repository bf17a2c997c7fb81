/*
 * Pairs a page number with that page's highlight rectangles, as fed to HighlightCache.
 */
package com.artifex.mupdfdemo;

import android.graphics.RectF;

import java.util.List;

public class HighlightArea {
    int page;
    List<RectF> rects;
    HighlightArea(int page, List<RectF> rects) {
        this.page = page;
        this.rects = rects;
    }
}
