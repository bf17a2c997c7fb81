/*
 * Receives the translated text or the failure from EditTranslatePresenter.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;

/**
 * 段落翻译结果
 */
public interface ParagraphTranslationView extends BaseView {

    void postParagraphTranslation(String dst);

    void postParagraphTranslationFailed(Throwable e);
}
