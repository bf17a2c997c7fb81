/*
 * Static page for the special populations entry that only inflates its layout and sets a titled
 * header with a back button.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;

/**
 * 特殊人群（用药主页入口）
 */
public class SpecialPopulationsActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_populations);
        setHeaderTitle("特殊人群");
        setHeaderBack();
    }
}
