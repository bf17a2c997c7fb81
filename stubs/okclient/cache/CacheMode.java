// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: cache modes.
package cache;

public enum CacheMode {
    NO_CACHE
}
