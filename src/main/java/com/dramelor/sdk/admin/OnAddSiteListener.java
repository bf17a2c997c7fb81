package com.dramelor.sdk.admin;

import com.dramelor.sdk.entry.Site;

/**
 * The host app's list of followed journals.
 */
public interface OnAddSiteListener {
    boolean isInSiteStore(Site site);

    void onAddSite(Site site);

    void onDelectSite(Site site);
}
