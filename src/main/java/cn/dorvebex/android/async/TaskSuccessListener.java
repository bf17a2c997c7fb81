package cn.dorvebex.android.async;

import org.json.JSONObject;

/**
 * Declares one callback that receives a JSONObject, for listeners to implement.
 */
public interface TaskSuccessListener {
    void onTaskSuccessListener(JSONObject data);
}
