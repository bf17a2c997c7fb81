/*
 * Declares what a reader view showing a content's html offers its screen. This covers styling
 * (button text, background, text style and size), finding text and jumping to an id. It also
 * covers listeners for the load result and for taps on the content, a button or a reference.
 */
package com.dramelor.sdk.inter;

/**
 * What a reader view showing a content's html offers its screen.
 */
public interface ILoadHtmlFileInterface {
    interface OnLoadFinishedListener {
        void onLoadFinished();

        void onLoadFailed();
    }

    interface OnHtmlClickListener {
        void onClickContent();

        void onClickButton();

        void onClickReference(String reference);
    }

    void setBtText(String string);

    void setBgColor(String string);

    void setTextStyle(String key, int weight, int style);

    void setTextSize(int size);

    void setOnLoadFinishedListener(OnLoadFinishedListener listener);

    void search(String text);

    void clearFind();

    void moveToId(String idName);

    void next(boolean isNext);

    void setHtmlClickListener(OnHtmlClickListener listener);

    void destory();
}
