/*
 * Shows one label made of a fixed prefix plus the "dongjiejifen" string extra, under a titled
 * header with a back button.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

public class TabDjjfActivity extends BaseActivity {
	
	private TextView dongjieTextView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_djjf_activity);
        setHeaderTitle("冻结积分");
        setHeaderBack();
        dongjieTextView =findViewById(R.id.tv_dongjiejifen);
        // String concatenation turns a missing extra into the text "null" rather than throwing.
        dongjieTextView.setText("我的冻结积分："+ getIntent().getStringExtra("dongjiejifen"));
     }
}
