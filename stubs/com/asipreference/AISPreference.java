package com.asipreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Values kept between runs, stored as JSON in the app's SharedPreferences.
 */
public class AISPreference {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public AISPreference(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + ".aispreference", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The value stored under key, or null. An ArrayList comes back with its String[] entries as
     * String[] (and its other entries as Gson reads them).
     */
    public Object get(String key, Class<?> type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        if (type != ArrayList.class) {
            return gson.fromJson(json, type);
        }
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(e.isJsonArray() ? gson.fromJson(e, String[].class) : gson.fromJson(e, Object.class));
        }
        return list;
    }
}
