/*
 * Reads PortConfig.properties from the app assets on every call and maps a port type to one
 * property value. purchase_apk_port gives FINISH_EXECUTE_URL_END and common_url_servlet gives
 * REGIST_SERVER_URL_FRONT. Any other type, a missing key or an unreadable file yields null.
 */
package com.galtano.utils;

import com.galtano.ContextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *此工具类为获取配置文件中的相关配置
 */

public class GetUrlsConfigUtils {
    public static String getApkPorts(String portType) {
        String urlEnd = null;
        Properties prop = new Properties();

        try {
            InputStream is = ContextUtil.getInstance().getAssets().open("PortConfig.properties");
            prop.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Switching on a null portType throws NullPointerException.
        switch (portType) {
            case "purchase_apk_port":
                urlEnd = prop.getProperty("FINISH_EXECUTE_URL_END");
                break;
            case "common_url_servlet":
                urlEnd = prop.getProperty("REGIST_SERVER_URL_FRONT");
                break;
        }
        return urlEnd;
    }
}
