package util;

import com.dramelor.sdk.admin.DramelorManager;

/**
 * Settings of the reader's search.
 */
public class SearchConstants {
    /**
     * The search service; requests to it go without the CloudAuth header.
     */
    public static final String BASE_URL = DramelorManager.HOST_PATH_API;
    /**
     * Rows the advanced search allows.
     */
    public static final int MAX_SEARCH_ITEMS = 6;
}
