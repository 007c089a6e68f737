/*
 * Reports app usage to a remote server and logs the server's reply. sentTheUseNumStaticAfter24
 * starts a Timer that calls sentTheUseNumStatis at once and then every hour. sentTheUseNumStatis
 * sends the package name, version name, device number and MAC value to SimpleRetrofitLogin. The
 * reply reaches OnHttpStatisResult, which decodes it, parses it and logs by result code. The timer
 * and task are static fields shared with stopTimer, so stopTimer needs a prior start.
 */
package com.galtano.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.galtano.ContextUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserNumStatisUtils {
    /**
     * Reply codes matched against FeedBackRes.code in the listener's switch.
     */
    private static final String SUCCESS_APK = "000";
    private static final String PARAM_ERR = "001";
    private static final String APK_NOT_EXIST = "002";
    private static final String SYSTEM_ERR = "010";

    /**
     * 3600000 ms is one hour, the period between reports.
     */
    private static final long UPDATE_CUR_DAY_OF_YEAR_INTERVAL = 3600000L;
    private static int mCurDayofYear ;
    private static int mLaunchDayofYear ;

    private static Timer mCalcUserNumTimer;
    private static TimerTask mCalcUserNumTimeTask;

    public static void sentTheUseNumStaticAfter24() {

        mCalcUserNumTimer = new Timer();
        mCalcUserNumTimeTask = new TimerTask() {
            public void run() {
                sentTheUseNumStatis(ContextUtil.getInstance());
            }
        };

        // A delay of 0 makes the first report run immediately on the Timer's own background thread
        // rather than the caller's.
        mCalcUserNumTimer.schedule(mCalcUserNumTimeTask, 0L,
                UPDATE_CUR_DAY_OF_YEAR_INTERVAL);
    }

    /**
     * Both fields are dereferenced and then nulled, so calling this before any start, or twice in
     * a row, throws NullPointerException.
     */
    public static void stopTimer(){
        mCalcUserNumTimer.cancel();
        mCalcUserNumTimer = null;

        mCalcUserNumTimeTask.cancel();
        mCalcUserNumTimeTask = null;
    }

    public static void sentTheUseNumStatis(Context context){
        SimpleRetrofitLogin simpleRetrofitLogin =new SimpleRetrofitLogin();

        OnHttpResultListener onHttpStatisResult =new OnHttpStatisResult();
        String packageDir = context.getPackageName();
        String version = AisVersionUtil.getVerName(context);
        String deviceNo = DeviceUtil.getIMEICode(context);
        String macLoc = DeviceUtil.getMacDir(context);
        simpleRetrofitLogin.sendAppUseAmountServlet(onHttpStatisResult,
                StringNamesUtil.REGIST_SERVER_URL_FRONT,
                "ApkAmountServlet",
                packageDir,
                version,
                deviceNo,
                macLoc);
    }

    private static class OnHttpStatisResult implements OnHttpResultListener {

        @Override
        public void onHttpResult(Object result) {
            // The reply is cast to String and Base64-decoded as UTF-8 before JSON parsing.
            String statisRetStr = Base64Util.base64DecodeString((String)result, "utf-8");
            // A null or empty decoded string skips parsing, so nothing is logged.
            if(statisRetStr != null && !statisRetStr.equals("")) {
                Gson gson = new Gson();
                FeedBackRes feedBackRes = gson.fromJson(statisRetStr, FeedBackRes.class);
                if(feedBackRes != null) {
                    // Codes other than the four constants fall to default and produce no log line.
                    switch (feedBackRes.code) {
                        case SUCCESS_APK:
                            Log.d("cq", "feedBackRes.des: " + feedBackRes.des);
                            break;
                        case PARAM_ERR:
                            Log.d("cq", "PARAM_ERR ");
                            break;
                        case APK_NOT_EXIST:
                            Log.d("cq", "APK_NOT_EXIST ");
                            break;
                        case SYSTEM_ERR:
                            Log.d("cq", "SYSTEM_ERR  ");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
