/*
 * Chooses how a Long becomes a JSON element: DEFAULT keeps it a JSON number, and STRING writes its
 * decimal text.
 */
package com.dramelor.sdk.http.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public enum LongSerializationPolicy {
    /**
     * 默认序列化方式 将值作为 {@link Long long的实现}写入.
     */
    DEFAULT {
        @Override
        public JsonElement serialize(Long value) {
            return new JsonPrimitive(value);
        }
    },

    /**
     * 长序列化策略的实现，它将值以字符串的方式写入。
     */
    STRING {
        @Override
        public JsonElement serialize(Long value) {
            // For example, 42L becomes the JSON string "42" instead of the number 42.
            return new JsonPrimitive(String.valueOf(value));
        }
    };

    /**
     * 序列化 {@code value} 此策略返回的结果.
     */
    public abstract JsonElement serialize(Long value);
}
