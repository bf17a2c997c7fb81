/*
 * Converts values to and from JSON with one shared Gson instance; the TypeToken keeps generic
 * element types, such as a list's item type, when reading.
 */
package cn.dorvebex.android.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson读写（本地缓存的列表）
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
