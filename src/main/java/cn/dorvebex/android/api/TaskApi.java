/*
 * Fetches a user's case gold-task list from a fixed host outside API_ROOT, appending the user id
 * to the path and sending size and a fixed "android" device value as parameters.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 病例任务接口
 */
public class TaskApi extends BaseApi {

    private static String taskListUrl = "http://mr.service.example/mrapi/gold-task-list/";

    /**
     * 病例金币任务列表
     */
    public static String getTaskList(long userId, int size) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("size", size);
        params.put("device", "android");
        // The id is concatenated as the last path segment, so userId 42 gives a path ending in
        // "/42". This id may differ from getUserId(), which is only sent as the cookie argument.
        return HttpUtil.getWithParamsAndCookie(taskListUrl + userId, params, getUserId());
    }
}
