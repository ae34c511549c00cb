package com.jaltatec.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息体json的解析（gson）
 */
public class JSONUtil {

    public static JsonObject parseJson(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(JsonObject json) {
        Map<String, Object> map = new Gson().fromJson(json, HashMap.class);
        return map;
    }
}
