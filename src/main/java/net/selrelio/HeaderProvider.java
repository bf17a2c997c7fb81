package net.selrelio;

import java.util.Map;

/**
 * Supplies request headers for a URL as a map from name to value.
 */
public interface HeaderProvider {

    Map<String, String> addHeaders(String url);
}
