/*
 * Single-method callback handing back a result typed only as Object, which the receiver must cast.
 */
package com.galtano.utils;

public interface OnHttpResultListener{
    void onHttpResult(Object result);
}
