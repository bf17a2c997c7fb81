package cn.dorvebex.android.receiver;

import android.content.SharedPreferences;
import android.util.Log;

import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.ArrayList;

/**
 * OPPO 推送回调类
 */

public class OppoPushCallback implements b.g.a.a.a.a_2 {

    @Override
    public void b(int code, String regId) {
        // Stores the registration id under "oppo_regid" in the app prefs, replacing any earlier
        // value.
        SharedPreferences.Editor appPrefsEditor = PrefsHolder.appPrefs.edit();
        appPrefsEditor.putString("oppo_regid", regId);
        appPrefsEditor.apply();
        Log.d("OppoPushCallBack", "oppo onRegister regId = " + regId);
    }

    @Override
    public void a(int code) {

    }

    /**
     * 设置推送接收时间
     */
    public static void setPushTime() {
        try {
            // The list holds the values 1 through 7.
            ArrayList<Integer> list = new ArrayList<>();
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(4);
            list.add(5);
            list.add(6);
            list.add(7);
            b.g.a.a.a_2.a(list, 7, 0, 23, 0);
        } catch (Exception e) {
            Log.d("OppoPushCallBack", "推送时间设置失败");
        }
    }

    @Override
    public void a(int i, String s) {

    }

    @Override
    public void a(int i, int i1) {

    }

    @Override
    public void b(int i, int i1) {

    }
}
