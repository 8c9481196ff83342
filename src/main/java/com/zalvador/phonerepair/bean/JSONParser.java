package com.zalvador.phonerepair.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the backend's replies: {"success", "type", "info", "data": [...]}.
 */
public class JSONParser {
    private static final Gson gson = new Gson();

    public static MobileJson getJsonObject(String json) {
        return gson.fromJson(json, MobileJson.class);
    }

    /**
     * The reply's "data" array as a list of cls; empty when the reply has none.
     */
    public static <T> List<T> getJson(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : (JsonArray) data) {
                list.add(gson.fromJson(e, cls));
            }
        }
        return list;
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return gson.fromJson(json, token.getType());
    }
}
