/*
 * Declares the server calls of the reader: checking reading rights, downloading and e-mailing a
 * content, and loading contents, search records, journals, subjects and hot words. Every method
 * returns void and hands its answer to the listener passed in, so callers get results only through
 * those callbacks.
 */
package com.dramelor.sdk.admin;

import com.dramelor.sdk.entry.AbsOdataBean;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.inter.OnSendEmailListener;

/**
 * What the reader asks its server, as the host app and the reader's screens call it.
 */
public interface DramelorApi {
    void toCheckPermission(Content content, PermissionListener listener);

    void setOnDownLoadListen(Content content, OnContentDownLoadListener listener);

    void toSendEmail(String email, Content content, OnSendEmailListener listener);

    void getContentById(OnLoadListener<Content> listener, String contentId);

    <T> void loadOData(AbsOdataBean type, OnLoadListener<T> listener, OdataBean bean);

    void getListSite(OnLoadListener<Site> listener, String where, String order, int start, int length);

    void getListSite_Subject(OnLoadListener<Site_Subject> listener);

    void getHotWords(OnLoadListener<String> listener);
}
