// Stand-in for the NetEase quicklogin SDK (com.netease.nis.quicklogin): only what this app calls.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String token, String msg);

    public void onCancelGetToken() {
    }

    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
