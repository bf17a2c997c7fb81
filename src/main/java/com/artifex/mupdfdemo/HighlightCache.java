/*
 * Holds highlight rectangles per page number, filled on a background thread and read back by page.
 */
package com.artifex.mupdfdemo;

import android.graphics.RectF;
import android.util.SparseArray;

import java.util.List;

public class HighlightCache {
    private final SparseArray<List<RectF>> mCache = new SparseArray<>();

    /**
     * 清空缓存对象
     */
    public void clear() {
        mCache.clear();
    }

    /**
     * 异步将各页的高亮区域写入缓存
     */
    public void preCalculateAsync(final List<HighlightArea> highlightAreas) {
        // Each put locks mCache, so getRects can run meanwhile and returns null for pages not yet
        // written; a later area for the same page replaces an earlier one.
        new Thread(() -> {
            for (HighlightArea highlightArea : highlightAreas) {
                synchronized (mCache) {
                    mCache.put(highlightArea.page, highlightArea.rects);
                }
            }
        }).start();
    }

    public List<RectF> getRects(int page) {
        synchronized (mCache) {
            return mCache.get(page);
        }
    }
}
