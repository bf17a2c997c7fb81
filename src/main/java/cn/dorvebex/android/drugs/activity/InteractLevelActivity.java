/*
 * Shows a static explanation of interaction levels: it inflates its layout, then sets a
 * transparent status bar, the title and a back button.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;

import cn.dorvebex.android.base.BaseCompatActivity;

import cn.dorvebex.android.R;

public class InteractLevelActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interact_level);

        //状态栏设置
        setWin4TransparentStatusBar();

        //标题信息设定
        setHeaderTitle("等级说明");

        //上一页返回按钮
        setHeaderBack();
    }
}
