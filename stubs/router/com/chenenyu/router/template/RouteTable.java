// Stand-in for the Router library (com.chenenyu.router): only what this app calls.
package com.chenenyu.router.template;

import java.util.Map;

public interface RouteTable {
    /** Puts each route name and the Activity class it opens into the map. */
    void handle(Map<String, Class<?>> map);
}
