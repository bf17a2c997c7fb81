/*
 * Maps a letter picked on the side bar to a list position through the adapter's section lookup.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.learning.widget.SideLetterBar;

/** 知识库字母索引：选中字母时列表跳到该字母分组。 */
class LetterSelectListener implements SideLetterBar.OnLetterChangedListener {

    final KnowledgeBaseActivity activity;

    LetterSelectListener(KnowledgeBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        int position = activity.adapter.findSectionPosition(letter);
        // A negative result leaves the list scrolled where it was.
        if (position >= 0) {
            activity.listView.setSelection(position);
        }
    }
}
