package com.galtano.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtano.ContextUtil;

/**
 * SharedPreferences 读写, 没存过的 key 读出 "" 或 false
 */
public class SPUtils {
    private SharedPreferences sp;

    private SPUtils(String spName) {
        sp = ContextUtil.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
