/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package cn.dorvebex.android.activity;

import cn.dorvebex.android.base.BaseActivity;

public class ViewDialogActivity extends BaseActivity {
}
