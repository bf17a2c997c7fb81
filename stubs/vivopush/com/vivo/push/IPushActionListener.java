// Stand-in for vivo push (com.vivo.push): no vivo push service here; calls are logged.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
