package com.garretia.jx.cn.basesdk;

import com.google.gson.Gson;

/**
 * JSON for the messages exchanged with Unity, by field name.
 */
public class JsonUtil {
    /**
     * One Gson shared by all callers; a Gson instance is thread-safe.
     */
    private static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
