/*
 * Room calls these in pairs to store User's list and map fields as one JSON text column each.
 */
package com.jalsario.smart.puzzles.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Stores lists and maps of ints as JSON text. Null in gives null out.
 */
public class AppTypeConverter {

    /**
     * One Gson instance is shared; Gson keeps no per-call state, so it can be reused across calls.
     */
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String integerListToString(List<Integer> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Integer> stringToIntegerList(String value) {
        // The TypeToken subclass keeps the element type; read as a raw List, Gson would return the
        // numbers as Doubles.
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<Integer>>() {
        }.getType());
    }

    @TypeConverter
    public static String integerMapToString(Map<Integer, List<Integer>> map) {
        // Gson writes Integer keys as strings, e.g. {2=[0,1]} becomes {"2":[0,1]}, and
        // stringToIntegerMap parses them back to Integers.
        return map == null ? null : GSON.toJson(map);
    }

    @TypeConverter
    public static Map<Integer, List<Integer>> stringToIntegerMap(String value) {
        return value == null ? null : GSON.fromJson(value, new TypeToken<Map<Integer, List<Integer>>>() {
        }.getType());
    }
}
