/*
 * Binds JSON to cls with a fresh Gson per call.
 */
package com.elneren.we.kewoword.util;

import com.google.gson.Gson;

public class AndroidFastJsonUtils {

    public static <T> T json2Bean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
