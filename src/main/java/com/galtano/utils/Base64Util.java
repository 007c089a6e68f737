package com.galtano.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
    /**
     * 解码 Base64 字符串, null 或不能解码时返回 null
     */
    public static String base64DecodeString(String str, String charsetName) {
        if (str == null) {
            return null;
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), charsetName);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
