/*
 * String constants shared across the package: one config name and three key names.
 */
package com.galtano.utils;

public class ConstantUtils {

    public static final String spConfig = "config";
    public static final String spIsStopDetail = "isStopDetail";
    public static final String spIsSoptRpCount = "isStopRpCount";
    public static final String spRpcount = "rpCount";
}
