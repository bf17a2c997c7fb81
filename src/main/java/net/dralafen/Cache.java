/*
 * Stores and looks up Response objects by URL, with release() to end use.
 */
package net.dralafen;

import net.Response;

public interface Cache {

    void put(String url, Response response);

    Response get(String url);

    void release();
}
