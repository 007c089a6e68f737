package com.galtano.utils;

import android.util.Patterns;

public class UrlUtils {
    public static boolean isURL(String str) {
        return str != null && Patterns.WEB_URL.matcher(str).matches();
    }
}
