/*
 * Asks the update server whether a newer build exists. When the reply names an .apk download, it
 * records that in the public static flags and opens the update prompt through AlertFloatWindow.
 * The two check methods store the calling activity in a shared static field, then send a request
 * through SimpleRetrofitLogin with a listener. The listener reads that field when the reply
 * arrives, so it always uses the activity from the most recent check. Null and status replies
 * clear the flags and show the up-to-date toast. The app check sends this app's version name; the
 * script check sends a package name, a version code and a launch type that decides how a forced
 * update is shown.
 */
package com.galtano.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galtano.ContextUtil;
import com.galtano.R;

public class AisVersionUtil {

    /**
     * Set by each check call and read by the result listeners when the reply arrives; a second
     * check before the first reply replaces it.
     */
    private static Activity mActivity;

    /**
     * True only after a reply carried a URL whose last segment ends in .apk; every null or status
     * reply sets it back to false and clears the URL.
     */
    public static boolean mExistLattestVersionOrNot = false;
    public static String mLattestVersionUrl;

    private static final int PERMISSIONS_CODE = 1;
    /**
     * Update type codes passed on to AlertFloatWindow; "1" selects the forced layout when the
     * launch type is "activity".
     */
    private static final String FORCE_UPDATE = "1";
    private static final String NOT_FORCE_UPDATE = "0";
    private static Dialog dialog;

    /**
     * Exact whole-text server replies that mean no update is offered, matched by the switch
     * statements in both listeners.
     */
    private static final String VERSION_NO_IS_NULL = "verNo is null";
    private static final String CLIENT_IS_NULL = "client is null";
    private static final String OBJECT_IS_NOT = "scriptid object is not!";
    private static final String LATTEST_VERSION = "script is new!";

    /**
     * Sends this app's installed version name to the AisApkServlet endpoint;
     * OnHttpResultListenerVersionCode handles the answer later.
     */
    public static void checkTheLattestVersion(final Activity activity) {
        mActivity = activity;
        String versionName = getVerName(activity);
        SimpleRetrofitLogin retrofitGetNetVersionCode = new SimpleRetrofitLogin();
        OnHttpResultListenerVersionCode onHttpResultListener = new OnHttpResultListenerVersionCode();
        retrofitGetNetVersionCode.getNetVersionCodeServlet(onHttpResultListener, StringNamesUtil.REGIST_SERVER_URL_FRONT, "AisApkServlet",versionName);
    }

    /**
     * Queries UpgradeScriptServlet for a package's script version; the listener keeps launchType,
     * which later chooses between the forced, service and optional paths. The last request
     * argument is the fixed string "0".
     */
    public static void checkTheLattestScriptVersion(final Activity activity, String localPackName, String versionCode, String launchType) {
        mActivity = activity;
        SimpleRetrofitLogin retrofitGetNetVersionCode = new SimpleRetrofitLogin();
        OnHttpScriptsResultListenerVersionCode onHttpResultListener = new OnHttpScriptsResultListenerVersionCode(launchType);
        retrofitGetNetVersionCode.sendNewScriptVersionServlet(onHttpResultListener, StringNamesUtil.REGIST_SERVER_URL_FRONT, "UpgradeScriptServlet",localPackName,versionCode,"0");
    }

    /**
     * Reads versionCode of the package named by the literal below, not of the calling app; if that
     * package is not installed it logs the error and returns -1.
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.ais.script.app", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("cq", e.getMessage());
        }
        return verCode;
    }

    /**
     * Returns this app's own versionName, or an empty string when the lookup throws.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("cq", e.getMessage());
        }
        return verName;
    }

    /**
     * Opens a non-forced prompt with the default no-log text, because the app-version reply
     * carries no content or type.
     */
    public static void certainUpdateOrNot(final Activity activity, String urlStr) {
        certainUpdateNewVersionOrNot(activity, urlStr, activity.getString(R.string.float_window_no_update_log), NOT_FORCE_UPDATE, StringNamesUtil.LAUNCH_ACTIVITY);
    }

    public static void certainUpdateNewVersionOrNot(final Activity activity, final String urlStr, final String content, final String type, final String launchType) {

        AlertFloatWindow.createExistTheScriptAppFloatWindow(activity, urlStr,content,type, launchType);

    }

    /**
     * Handles the script-check reply; an update offer has the form url;content;type, where content
     * and type are optional.
     */
    public static class OnHttpScriptsResultListenerVersionCode implements OnHttpResultListener {

        private String launchType;

        public OnHttpScriptsResultListenerVersionCode(String launchType) {
            this.launchType = launchType;
        }

        @Override
        public void onHttpResult(Object result) {
            // The cast to String assumes the request delivers the response body as text.
            String downLoadRes = (String) result;

            // A null result and the literal text "null" both count as no update.
            if (downLoadRes == null || downLoadRes.equals("null")) {
                AisVersionUtil.mExistLattestVersionOrNot = false;
                AisVersionUtil.mLattestVersionUrl = null;
                ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                return;
            }

            // Every known status reply clears the flags and shows the up-to-date toast; any other
            // text is parsed as an update offer.
            switch (downLoadRes) {
                case VERSION_NO_IS_NULL:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    if (launchType.equals("activity")) {
                    }
                    break;
                case CLIENT_IS_NULL:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    if (launchType.equals("activity")) {
                    }
                    break;
                case OBJECT_IS_NOT:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    if (launchType.equals("activity")) {
                    }
                    break;
                case LATTEST_VERSION:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    if (launchType.equals("activity")) {
                    }
                    break;
                default:
                    String newAppUrl = downLoadRes.split(";")[0];
                    String content = null;
                    String type = null;
                    //如果有了日志和type描述
                    if (downLoadRes.length() > newAppUrl.length() + 1) {
                        // The text after the URL and its separator; if it has another ";" it
                        // splits into content and type, otherwise all of it is content.
                        String type_launth_type = downLoadRes.substring(newAppUrl.length() + 1);
                        if (type_launth_type.contains(";")) {
                            String[] content_type_arr = type_launth_type.split(";");
                            content = content_type_arr[0];
                            // Type is read only when exactly two parts remain, so "log;1;x" leaves
                            // type null.
                            if (content_type_arr.length == 2) {
                                type = content_type_arr[1];
                            }
                        } else {
                            content = downLoadRes.substring(newAppUrl.length() + 1);
                        }
                    } else {
                        // A reply that is only the URL, or the URL plus a trailing ";", falls back
                        // to the default no-log string.
                        content = ContextUtil.getInstance().getString(R.string
                                .float_window_no_update_log);
                    }
                    // An offer counts only when the URL is valid and its last path segment ends
                    // with ".apk"; otherwise the flags keep their earlier values and no prompt
                    // appears.
                    if (UrlUtils.isURL(newAppUrl)) {
                        String[] fileDirStrs = newAppUrl.split("/");
                        String netPackName = fileDirStrs[(fileDirStrs.length - 1)];
                        // Takes the suffix from the last dot, so "a.apk" yields ".apk".
                        String netPackEndName = netPackName.substring(netPackName.lastIndexOf("."));
                        if (netPackEndName != null && netPackEndName.equals(".apk")) {
                            // The flags are set before the launch-type checks, so they hold even
                            // when no prompt follows.
                            AisVersionUtil.mExistLattestVersionOrNot = true;
                            AisVersionUtil.mLattestVersionUrl = newAppUrl;

                            //type-强制更新，launch-在activity启动，必须更新
                            if (type != null && launchType != null && type.trim().equals(FORCE_UPDATE) && launchType.trim().equals("activity")) {
                                // Three cases open the prompt: a forced type from an activity; any
                                // service launch, where a missing type becomes "0"; and a
                                // non-forced type from an activity. An activity launch with no
                                // type sets the flags but shows nothing.
                                AisVersionUtil.certainUpdateNewVersionOrNot(mActivity, newAppUrl, content, type, launchType);
                            } else if (launchType != null && launchType.trim().equals("service")) {
                                //在服务启动，必须更新；没有type时不强制
                                AisVersionUtil.certainUpdateNewVersionOrNot(mActivity, newAppUrl, content, type == null ? NOT_FORCE_UPDATE : type, launchType);
                            } else if (type != null && launchType != null && !type.trim().equals(FORCE_UPDATE) && launchType.trim().equals("activity")) {
                                //不强制更新
                                AisVersionUtil.certainUpdateNewVersionOrNot(mActivity, newAppUrl, content, type, launchType);
                            }
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Handles the app-version reply; only the text before the first ";" is used, both for the
     * status match and as the download URL.
     */
    private static class OnHttpResultListenerVersionCode implements OnHttpResultListener {
        @Override
        public void onHttpResult(Object result) {
            String downLoadRes = (String) result;
            if (downLoadRes == null || downLoadRes.equals("null")) {
                AisVersionUtil.mExistLattestVersionOrNot = false;
                AisVersionUtil.mLattestVersionUrl = null;
                ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                return;
            }

            String urlDir=downLoadRes;
            if(downLoadRes.contains(";")){
                urlDir=downLoadRes.split(";")[0];
            }
            switch (urlDir) {
                case VERSION_NO_IS_NULL:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    break;
                case CLIENT_IS_NULL:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    break;
                case LATTEST_VERSION:
                    AisVersionUtil.mExistLattestVersionOrNot = false;
                    AisVersionUtil.mLattestVersionUrl = null;
                    ToastUtil.showToast(ContextUtil.getInstance().getString(R.string.person_center_lattest_version));
                    break;
                default:
                    // Same .apk test as the script listener; a match always opens the non-forced
                    // prompt through certainUpdateOrNot.
                    if (UrlUtils.isURL(urlDir)) {
                        String[] fileDirStrs = urlDir.split("/");
                        String netPackName = fileDirStrs[(fileDirStrs.length - 1)];
                        String netPackEndName = netPackName.substring(netPackName.lastIndexOf("."));
                        if (netPackEndName != null && netPackEndName.equals(".apk")) {
                            AisVersionUtil.mExistLattestVersionOrNot = true;
                            AisVersionUtil.mLattestVersionUrl = urlDir;
                            AisVersionUtil.certainUpdateOrNot(mActivity, urlDir);
                        }
                    }
                    break;
            }
        }
    }


}
