/*
 * Hosts GuideInterpretFragment in the layout's container, under a header with a title and back
 * button, after first checking for a stored user token.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.guideline.fragment.GuideInterpretFragment;

import cn.dorvebex.android.common.util.PrefsHolder;

import cn.dorvebex.android.R;

import cn.dorvebex.android.intent.LoginHelper;

public class GuideInterpretActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_interpret);
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        // With no token the login intent starts and this screen closes; if LoginHelper returns
        // null, the screen goes on and shows the fragment anyway.
        if (TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.getLoginIntent(
                    mContext,
                    TAG, "", null);
            if (intent != null) {
                startActivity(intent);
                finish();
                return;
            }
        }
        setWin4TransparentStatusBar();
        setHeaderTitle("指南解读");
        setHeaderBack();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, new GuideInterpretFragment());
        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // the change may be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
