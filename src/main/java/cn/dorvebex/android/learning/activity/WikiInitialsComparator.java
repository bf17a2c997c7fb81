/*
 * Orders WikiItems by String.compareTo on their initials. This is case-sensitive by code unit, so
 * "B" sorts before "a" and "" sorts before any letter.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.learning.model.WikiItem;

import java.util.Comparator;

/**
 * <p>
 *     通过首字母比较 Wiki
 */
class WikiInitialsComparator implements Comparator<WikiItem> {

    final KnowledgeBaseActivity activity;

    WikiInitialsComparator(KnowledgeBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(WikiItem o1, WikiItem o2) {
            return o1.getInitials().compareTo(o2.getInitials());
    }
}
