/*
 * Shows a static legend screen for the spectrum level marks. It sets up the transparent status
 * bar, the header title and the back button, then fills one note text in code.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.base.BaseCompatActivity;

import cn.dorvebex.android.R;

/**
 * 抗菌谱等级说明页
 */
public class AntibacterialLevelActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antibacterial_level);
        setWin4TransparentStatusBar();
        setHeaderTitle("等级说明");
        setHeaderBack();
        TextView textView = findViewById(R.id.text_level_note);
        textView.setText("? : 数据不充分");
    }
}
