package com.dramelor.sdk.inter;

/**
 * What a reader view showing a content's pdf offers its screen.
 */
public interface ILoadPdfFileInterface {
    interface OnPdfClickListener {
        void onClickPdfView();
    }

    void setPdfClickListener(OnPdfClickListener listener);

    void setOnLoadFinishedListener(ILoadHtmlFileInterface.OnLoadFinishedListener listener);
}
