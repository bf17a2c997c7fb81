package api;

import com.dramelor.sdk.admin.DramelorApi;

/**
 * Hands out the reader's server requests.
 */
public class ApiFactory {
    public static DramelorApi getInstance() {
        return ContentApi.getInstance();
    }
}
