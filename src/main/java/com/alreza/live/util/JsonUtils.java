/*
 * Thin wrappers around Gson that convert JSON text to objects, arrays and lists and back. Each
 * call builds a new Gson instance, so none of them share state. fromJson3 and toJson2 simply
 * delegate to fromJson and toJson.
 */
package com.alreza.live.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * json 格式的数据和实体对象的转换类
 */

public class JsonUtils {

    public static Object fromJson2(String result,
            Class<?> pojo) {

        return new Gson().fromJson(result, pojo);
    }

    public static <T> List<T> fromJsonArray(String result,
            Class<T[]> pojo) {

        T[] ss = new Gson().fromJson(result, pojo);
        // A null parse result becomes an empty ArrayList; otherwise the list is a fixed-size view
        // of the array, so adding or removing elements throws.
        return ss == null ? new ArrayList<T>() : Arrays.asList(ss);
    }

    public static <T> ArrayList<T> fromJsonList(String json,Class<T> clss){

        // Elements are parsed as raw JsonObjects first and each is then converted with the runtime
        // class, since the type token cannot be built from the Class parameter.
        Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
        ArrayList<JsonObject> jsonObjs = new Gson().fromJson(json, type);
        ArrayList<T> listOfT = new ArrayList<T>();
        // A null or empty json string makes jsonObjs null, in which case an empty list is returned.
        for (JsonObject jsonObj : jsonObjs != null ? jsonObjs : new ArrayList<JsonObject>()) {
            listOfT.add(new Gson().fromJson(jsonObj, clss));
        }
        return listOfT;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static <T> T fromJson3(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static String toJson2(Object object) {
        return toJson(object);
    }

}
