/*
 * Restarts the search from the result page's search button. The trimmed keyword is stored and the
 * keyboard is hidden. The keyword is saved to history, the previous load task is cancelled and a
 * new "load_first" LoadTask is executed.
 */
package cn.dorvebex.android.drugs.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 搜索按钮点击监听
 */
class DrugsSearchResultHomeSearchClickListener implements android.view.View.OnClickListener {

    private final DrugsSearchResultHomeActivity resultActivity;

    DrugsSearchResultHomeSearchClickListener(DrugsSearchResultHomeActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        resultActivity.keyword = resultActivity.searchEditText.getText().toString().trim();
        // Both tests reject the same input, an empty trimmed keyword. A blank click skips the
        // search but is still reported to analytics below.
        if(!TextUtils.isEmpty(resultActivity.keyword) && resultActivity.keyword.length()>0){
            resultActivity.searchEditText.clearFocus();
            //键盘消失
            resultActivity.hideSoftKeyboard(resultActivity.inputMethodManager);
            // 保存检索词
            resultActivity.saveHistory(resultActivity.keyword);
            // 重新检索
            if (resultActivity.loadTask != null) resultActivity.loadTask.cancel(true);
            // 开启第一次加载数据
            resultActivity.loadTask = resultActivity.new LoadTask("load_first", resultActivity.keyword);
            // loadTask is reassigned before execute, so the next button or keyboard search can
            // cancel this task.
            resultActivity.loadTask.execute();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
