/*
 * Reports one reading statistic in the background. The constructor fills params with the reading
 * details, and doInBackground adds the stored login token just before sending them through
 * GuidelineApi.addStatistics.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.HashMap;

/**
 * 阅读统计：打开一份指南（模块、文件类型、id、子类型、标题、作者、科室、封面、出处与价格）时上报
 */
public class StatisticsTask extends AsyncTask<Object, Integer, String> {

    private final HashMap<String, Object> params = new HashMap<>();

    /**
     * context is not kept. page and readTime are boxed as Integer, and payMoney as Float.
     */
    public StatisticsTask(Context context, String module, String fileType, String id, int subType, int page, int readTime,
                          String title, String author, String branchName, String keyword, String logoUrl,
                          String reference, float payMoney) {
        params.put("module", module);
        params.put("file_type", fileType);
        params.put("id", id);
        params.put("sub_type", subType);
        params.put("page", page);
        params.put("read_time", readTime);
        params.put("title", title);
        params.put("author", author);
        params.put("branch_name", branchName);
        params.put("keyword", keyword);
        params.put("logo_url", logoUrl);
        params.put("reference", reference);
        params.put("pay_money", payMoney);
    }

    @Override
    protected String doInBackground(Object... args) {
        try {
            // The token is read when the task runs, not at construction, so it follows the login
            // state at send time. When none is stored, the empty default is sent.
            params.put("token", PrefsHolder.userPrefs.getString("user_token", ""));
            return GuidelineApi.addStatistics(params);
        } catch (Exception e) {
            // Any failure is dropped silently, and null is returned.
            return null;
        }
    }
}
