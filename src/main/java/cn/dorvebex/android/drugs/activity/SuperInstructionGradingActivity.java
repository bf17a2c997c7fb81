/*
 * Static off-label grading explanation screen, opened from SuperInstructionActivity's header
 * button; it only inflates its layout and sets the status bar, title and back button.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;

import cn.dorvebex.android.base.BaseCompatActivity;

import cn.dorvebex.android.R;

/**
 * 超说明书用药-分级说明
 */

public class SuperInstructionGradingActivity extends BaseCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_instruction_grading);
        mContext = this;

        setWin4TransparentStatusBar();
        setHeaderTitle("超说明书-分级说明");
        setHeaderBack();
    }
}
