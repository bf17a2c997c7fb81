/*
 * Opens the profession picker for the profile completion screen with a new profession object that
 * carries only the current profession name, and waits for its result under request code 2.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.android.model.ProfessionInfo;

class PerfectUserInfoProfessionClickListener implements View.OnClickListener {
    private final PerfectUserInfoActivity activity;

    PerfectUserInfoProfessionClickListener(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the activity has no user info; with no profession info the sent
        // name stays unset.
        if (activity.userInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ProfessionInfo p = new ProfessionInfo();
        if (activity.userInfo.professionInfo != null) {
            p.name = activity.userInfo.professionInfo.name;
        }
        bundle.putSerializable("profession", p);
        Intent intent = new Intent(activity.context, UserInfoProfession1Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }
}
