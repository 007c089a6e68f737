/*
 * Plain data holder with three public string fields and no behavior.
 */
package com.galtano.utils;

public class FeedBackRes {
    public String userid;
    public String des;
    public String code;
}
