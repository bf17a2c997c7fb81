/*
 * Shows the collection list screen from its layout under a header with a back button, titled from
 * the launching intent.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.os.Bundle;

import cn.dorvebex.android.base.BaseFragmentActivity;

// 我的收藏列表页面
public class MyCollectListActivity extends BaseFragmentActivity {

    private void setupView() {
        initHeader();
        setHeaderTitle(getTabName());
        setHeaderBack();
    }

    /**
     * Returns "其他" only when the intent has no extras at all; extras that lack tab_Name give a
     * null title.
     */
    public String getTabName() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getString("tab_Name");
        }
        return "其他";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_list);
        setupView();
    }
}
