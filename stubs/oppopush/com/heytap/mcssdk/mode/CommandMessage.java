// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.heytap.mcssdk.mode;

/** Command message. */
public class CommandMessage {
}
