/*
 * Shows one label made of a fixed prefix plus the "jingyanzhi" string extra, under a titled header
 * with a back button.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

public class TabJingyanzhiActivity extends BaseActivity {
	
	private TextView experienceView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_jingyanzhi_activity);
        setHeaderTitle("经验值");
        setHeaderBack();
        experienceView =findViewById(R.id.tv_jingyanzhi);
        // String concatenation turns a missing extra into the text "null" rather than throwing.
        experienceView.setText("我的经验值："+ getIntent().getStringExtra("jingyanzhi"));
     }
}
