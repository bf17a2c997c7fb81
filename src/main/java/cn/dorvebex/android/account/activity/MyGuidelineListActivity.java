/*
 * Shows the guideline list screen from its layout under a header with a back button, titled from
 * the launching intent.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.os.Bundle;

import cn.dorvebex.android.base.BaseFragmentActivity;

// 我的指南列表页面
public class MyGuidelineListActivity extends BaseFragmentActivity {

    private void setupView() {
        initHeader();
        setHeaderTitle(getBranchName());
        setHeaderBack();
    }

    /**
     * Returns "其他" only when the intent has no extras at all; extras that lack branch_name give a
     * null title.
     */
    public String getBranchName() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getString("branch_name");
        }
        return "其他";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guideline_list);
        setupView();
    }

}
