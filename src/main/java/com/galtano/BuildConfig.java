package com.galtano;

/**
 * 构建常量(Gradle 会生成这个类, Maven 构建里它是源文件)
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
