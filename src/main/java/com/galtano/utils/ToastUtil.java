package com.galtano.utils;

import android.widget.Toast;

import com.galtano.ContextUtil;

public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(ContextUtil.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
