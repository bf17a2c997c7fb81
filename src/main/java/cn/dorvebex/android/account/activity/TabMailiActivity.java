/*
 * Shows the "maili" string extra together with an expiry date that loadData computes as December
 * 31 of the next calendar year.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TabMailiActivity extends BaseActivity {
	
	private TextView annualView;
	
	private TextView expiryView;
	
	private String annualValue;
	
	private String expiryDate;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_maili_activity);
        setHeaderTitle("麦粒");
        setHeaderBack();
        annualView =findViewById(R.id.tv_maili);
        expiryView = findViewById(R.id.tv_time);
        // Must run before the setText calls, which would otherwise show "null" for both fields.
        loadData();
        expiryView.setText("有效期至：" + expiryDate);
        annualView.setText("本年度麦粒：" + annualValue);
     }
    
    
    private void loadData(){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy");
    	// The year comes from the default time zone. It is incremented, so a current year Y gives
    	// the text "(Y+1)-12-31".
    	int year = Integer.parseInt(format.format(new Date()));
    	year = year+1;
    	expiryDate =  year + "-12-31";
    	annualValue = getIntent().getStringExtra("maili");
    	
    }
}
