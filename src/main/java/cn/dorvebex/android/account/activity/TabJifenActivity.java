/*
 * Shows one label made of a fixed prefix plus the "jifen" string extra, under a titled header with
 * a back button.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

public class TabJifenActivity extends BaseActivity {
	
	private TextView pointsView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_jifen_activity);
        setHeaderTitle("积分");
        setHeaderBack();
        pointsView =findViewById(R.id.tv_jifen);
        // If the extra is absent, concatenation displays the text "null".
        pointsView.setText("我的积分："+ getIntent().getStringExtra("jifen"));
     }
}
