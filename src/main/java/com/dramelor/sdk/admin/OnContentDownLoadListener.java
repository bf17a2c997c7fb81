/*
 * Holds the callbacks of one download, in turn: start, progress as total and current bytes,
 * success, or an error message.
 */
package com.dramelor.sdk.admin;

/**
 * Progress of a content file download.
 */
public abstract class OnContentDownLoadListener {
    public abstract void onDonnLoadStart();

    public abstract void onDownLoading(long total, long currentByte);

    public abstract void onDownLoadSucceed();

    public abstract void onDownLoadError(String msg);
}
