// Stand-in for vivo push (com.vivo.push): no vivo push service here; calls are logged.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
