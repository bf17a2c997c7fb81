/*
 * Hosts UserEmailLinkmanListFragment in the R.id.created container, under a header titled with a
 * back button that gets a LinkmanBackClickListener.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.UserEmailLinkmanListFragment;
import cn.dorvebex.android.base.BaseFragmentActivity;

public class UserEmailLinkmanListActivity extends BaseFragmentActivity {
    private Button            backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_email_linkman_list);
        // The fragment is added only on first creation. After the activity is recreated, the
        // FragmentManager restores the earlier fragment, and adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = new UserEmailLinkmanListFragment();

            ft.add(R.id.created, fragment);
            ft.commit();
        }
        // initHeader runs before initListeners because the listener setup reads backButton.
        initHeader();
        initListeners();
    }

    @Override
    public void onElementClick(String tag) {
    }

    @Override
    public void onBackClick(String tag) {
    }
    
    
    protected void initHeader(){
        setHeaderTitle("站内信");
        backButton  = findViewById(R.id.app_header_left);
        backButton.setVisibility(View.VISIBLE);
    }
    
    private void initListeners(){
        backButton.setOnClickListener(new LinkmanBackClickListener(UserEmailLinkmanListActivity.this));
    }
}
