// Stand-in for Meizu push (com.meizu.cloud.pushsdk): no Meizu push service here; calls are logged.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    public String code;
    public String pushId;

    public String getPushId() {
        return pushId;
    }
}
