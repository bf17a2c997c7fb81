package cn.dorvebex.android.content.model;

import cn.dorvebex.android.extra.ExtraData;

/**
 * Pairs a detail with its ExtraData. The no-arg constructor leaves both fields null.
 */
public class ArticleBundle {
    public ArticleDetail detail;
    public ExtraData extra;

    public ArticleBundle() {
    }

    public ArticleBundle(ArticleDetail detail, ExtraData extra) {
        this.detail = detail;
        this.extra = extra;
    }
}
