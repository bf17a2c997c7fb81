/*
 * Handles result callbacks from the Heytap push SDK. Only registration does work: the returned id
 * is saved to the shared app preferences under oppo_regid, while the other callbacks ignore their
 * results. The static setPushTime helper configures the SDK's delivery window and can be called
 * without any callback instance.
 */
package cn.dorvebex.android.receiver;

import android.content.SharedPreferences;
import android.util.Log;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.ArrayList;

/**
 * OPPO 推送回调类
 */

public class OppoPushCallback implements ICallBackResultService {

    @Override
    public void onRegister(int code, String regId) {
        // The code argument is not checked, so the id is saved even when registration reports a
        // failure; apply writes to disk asynchronously.
        SharedPreferences.Editor appPrefsEditor = PrefsHolder.appPrefs.edit();
        appPrefsEditor.putString("oppo_regid", regId);
        appPrefsEditor.apply();
        Log.d("OppoPushCallBack", "oppo onRegister regId = " + regId);
    }

    @Override
    public void onUnRegister(int code) {

    }

    /**
     * 设置推送接收时间
     */
    public static void setPushTime() {
        try {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(4);
            list.add(5);
            list.add(6);
            list.add(7);
            HeytapPushManager.setPushTime(list, 7, 0, 23, 0);
        } catch (Exception e) {
            // Any SDK failure is swallowed with a debug log, so callers get no signal that the
            // window was not set.
            Log.d("OppoPushCallBack", "推送时间设置失败");
        }
    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }
}
