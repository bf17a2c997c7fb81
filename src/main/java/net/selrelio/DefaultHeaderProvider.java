package net.selrelio;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies no extra headers, returning a new empty map for each URL, so callers may add to it.
 */
public class DefaultHeaderProvider implements HeaderProvider {

    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
