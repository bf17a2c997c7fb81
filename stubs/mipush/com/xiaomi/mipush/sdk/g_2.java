// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): no Xiaomi push service here; calls are only logged.
package com.xiaomi.mipush.sdk;

/** Second short name for the same client calls as {@link l}: e, d, c. */
public class g_2 extends l {
}
