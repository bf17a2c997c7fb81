// Stand-in for the NetEase quicklogin SDK (com.netease.nis.quicklogin): only what this app calls.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String token, String mobileNumber);

    public abstract void onGetMobileNumberError(String token, String msg);

    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
