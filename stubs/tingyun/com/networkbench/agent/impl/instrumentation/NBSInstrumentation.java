// Stand-in for the Tingyun network monitoring agent (com.networkbench): no monitoring; connections pass through unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
