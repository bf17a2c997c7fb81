/*
 * Deprecated host for the web-based registration form: it inflates a layout, places a
 * RegisterWebFragment in R.id.content, and sets a fixed header title with a back action.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.RegisterWebFragment;
import cn.dorvebex.android.base.BaseFragmentActivity;

/**
 * 用户注册H5界面，目前暂不启用
 */
@Deprecated
public class UserRegisterWebActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_register_web);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // During initial setup, plug in the register fragment.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            RegisterWebFragment mRegisterWebFragment = new RegisterWebFragment();
            ft.add(R.id.content, mRegisterWebFragment);
            ft.commit();
        }

        initTitle();
    }

    private void initTitle() {
        setHeaderTitle("注册云康账号");
        setHeaderBack();
    }
}
