package cn.dorvebex.android.eclass.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 列表缓存的 JSON 读写
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }
}
