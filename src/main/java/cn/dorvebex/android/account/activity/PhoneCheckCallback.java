/*
 * Receives the result of the phone-number check started when the phone field loses focus; the
 * returned JSON is not read.
 */
package cn.dorvebex.android.account.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

/**
 * 注册-手机号验证结果回调
 */
class PhoneCheckCallback implements TaskSuccessListener {
    /**
     * The focus listener that created this callback.
     */
    final PhoneFocusChangeListener owner;

    PhoneCheckCallback(PhoneFocusChangeListener owner) {this.owner = owner;}

    @Override
    public void onTaskSuccessListener(JSONObject jsonObj) {
        // 验证结果不做处理
    }
}
