package cn.dorvebex.android.content.model;

import cn.dorvebex.android.course.model.Advert;

/**
 * Pairs a detail with its advert. The no-arg constructor leaves both fields null.
 */
public class ArticleBundle {
    public ArticleDetail detail;
    public Advert extra;

    public ArticleBundle() {
    }

    public ArticleBundle(ArticleDetail detail, Advert extra) {
        this.detail = detail;
        this.extra = extra;
    }
}
