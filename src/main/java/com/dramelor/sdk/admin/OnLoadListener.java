package com.dramelor.sdk.admin;

import java.util.List;

/**
 * Answer of a list request: the rows read and the total the server counts.
 */
public abstract class OnLoadListener<T> {
    public abstract void onLoadSucceed(List<T> list, int total);

    public abstract void onLoadError(String msg);
}
