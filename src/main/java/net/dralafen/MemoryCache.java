package net.dralafen;

import net.Response;

/**
 * Keeps nothing: put and release do nothing and get returns null, so every lookup misses.
 */
public class MemoryCache implements Cache {

    @Override
    public void put(String url, Response response) {
    }

    @Override
    public Response get(String url) {
        return null;
    }

    @Override
    public void release() {
    }
}
