/*
 * Builds form-parameter maps for account, script, logging, feedback and version requests and hands
 * each to an HttpTask. On a background thread the task builds a Retrofit client for the given base
 * URL, picks a LoginService call by comparing urlEnd with StringNamesUtil constants, runs the call
 * synchronously and passes the body text to the listener on the main thread. Every request method
 * follows the same order: fill the map, store urlFront and urlEnd in the instance fields, then
 * construct and execute the task, whose URL_END field reads the stored value. A second path,
 * buildRetrofit plus executeRetrofit, serves the login variants without AsyncTask, reusing the
 * base URL left in URL_SERVER and delivering results through Retrofit's enqueue callbacks.
 * Listeners receive a String or null from HttpTask, but a ResponseBody, null or a fixed failure
 * text from the enqueue path.
 */
package com.galtano.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends form requests to servlet endpoints. urlFront becomes the Retrofit base URL and urlEnd
 * picks the LoginService method HttpTask calls. Both are stored on the instance, so every request
 * method overwrites the state the previous one left; each HttpTask keeps the urlEnd it was built with.
 */
public class SimpleRetrofitLogin {
    //根目录
    private String URL_SERVER;
    String mScriptName;
    private String mScriptTotalName;
    private String mUrlEndStrFromCfg;

    public void loginSync(String userName, String pwd, String loginMethod, OnHttpResultListener onHttpResultListener
            , String urlFront, String urlEnd) {
        // Returns as soon as the task is queued; the request runs in the task's background work,
        // and the listener later gets the response text or null. The user name goes under
        // USER_NAME (name), not the userName key that registerInfo uses.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.USER_NAME, userName);
        paramMap.put(StringNamesUtil.PASS_WORD, pwd);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethod);
        this.URL_SERVER = urlFront;
        // Must be set before the HttpTask is constructed on the next line, because the task's
        // URL_END field copies this value during construction; swapping the two lines would give
        // the task the previous request's endpoint.
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        // AsyncTask.execute must be called from the main thread; with the default executor, tasks
        // from all request methods run one at a time in the order they were submitted.
        task.execute();
    }

    /**
     * Sends the same three fields as register; which servlet receives them depends only on urlEnd,
     * since HttpTask dispatches on that and not on the calling method.
     */
    public void sendVerifyCode(String phoneNum, String loginMethod, String registerFlag, OnHttpResultListener onHttpResultListener
            , String urlFront, String urlEnd) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.PHONE_NUM, phoneNum);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethod);
        paramMap.put(StringNamesUtil.REGISTER_FLAG, registerFlag);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void register(String phoneNum, String loginMethod, String registerFlag, OnHttpResultListener onHttpResultListener
            , String urlFront, String urlEnd) {
        // LinkedHashMap keeps insertion order when the map is iterated, so the fields are read in
        // the order they are put here; the HashMap-based methods give no such order.
        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put(StringNamesUtil.PHONE_NUM, phoneNum);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethod);
        //注册标识
        paramMap.put(StringNamesUtil.REGISTER_FLAG, registerFlag);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void registerInfo(String base64Str, String userName, String pwd, String userId, String loginMethod,
                             OnHttpResultListener onHttpResultListener, String urlFront, String urlEnd) {
        // base64Str is put last, under BASE_64_STR, and travels as an ordinary form value next to
        // the account fields.
        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put(StringNamesUtil.USER_NAME_REGIS, userName);
        paramMap.put(StringNamesUtil.PASS_WORD, pwd);
        paramMap.put(StringNamesUtil.USER_ID, userId);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethod);
        paramMap.put(StringNamesUtil.BASE_64_STR, base64Str);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void sendAltPwdVerifyCode(String userIdStr, String phoneNumStr, String loginMethodStr,
                                     OnHttpResultListener onHttpResultListener, String urlFront, String urlEnd) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // PHONE has the same value as PHONE_NUM, so the server sees the same field name as in
        // sendVerifyCode.
        paramMap.put(StringNamesUtil.PHONE, phoneNumStr);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethodStr);
        paramMap.put(StringNamesUtil.USER_ID, userIdStr);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void modifyPwdServlet(String oldPwdStr, String newPwdStr, String userIdStr, String loginMethodStr,
                                     OnHttpResultListener onHttpResultListener, String urlFront, String urlEnd) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The old and new passwords are put into the map exactly as given; with urlEnd
        // MODIFY_PWD_SERVLET_URL_END the task calls modifyLoginPwdServlet.
        paramMap.put(StringNamesUtil.OLD_PWD, oldPwdStr);
        paramMap.put(StringNamesUtil.NEW_PWD, newPwdStr);
        paramMap.put(StringNamesUtil.USER_ID, userIdStr);

        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethodStr);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void rotationImgServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                 String urlEnd) {
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        // Uses the constructor without a map, so the task's paramMap stays null; of the dispatch
        // branches, only ROTATE_IMAGE_URL_END calls a LoginService method that takes no map.
        HttpTask task = new HttpTask(onHttpResultListener, urlFront);
        task.execute();
    }

    public void scriptServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                   String urlEnd, String page) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // page is passed through as a string with no check on its value; with urlEnd
        // SCRIPT_LIST_URL_END the task calls scriptServlet(paramMap).
        paramMap.put(StringNamesUtil.PAGE_CODE, page);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void searchScriptServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                              String urlEnd, String page,String scriptName) {
        // HttpTask has no separate search branch, so the servlet is again chosen by urlEnd; with
        // SCRIPT_LIST_URL_END, for example, both page and scriptName go through
        // scriptServlet(paramMap).
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.PAGE_CODE, page);
        paramMap.put(StringNamesUtil.SCRIPT_NAME, scriptName);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    public void downloadDetailDataServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                          String urlEnd, String id) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // FILE_ID holds scriptid, which differs from SCRIPT_ID (scriptId) only in case; form field
        // names are case-sensitive, so the two keys are not interchangeable.
        paramMap.put(StringNamesUtil.FILE_ID, id);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    /**
     * 传递下载的文件的用户的相关信息
     */
    public void sendLogsToServlet(String urlFront, String urlEnd, String userIdStr,
                                  String scriptIdStr, String markStr, String markInfoStr,
                                  String deviceNo, String macStr) {
        // No listener is taken: the task is built with the map-and-URL constructor, its listener
        // stays null, and onPostExecute drops the result, so whether the send succeeded is never
        // reported back.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.USER_ID, userIdStr);
        paramMap.put(StringNamesUtil.SCRIPT_ID, scriptIdStr);
        paramMap.put(StringNamesUtil.MARK, markStr);
        paramMap.put(StringNamesUtil.MARK_INFO, markInfoStr);
        paramMap.put(StringNamesUtil.DEVICE_NO, deviceNo);
        paramMap.put(StringNamesUtil.MAC, macStr);

        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, urlFront);
        task.execute();
    }

    /**
     * 获取新版本
     */
    public void getNetVersionCodeServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                         String urlEnd, String verNo) {
        // verNo is sent exactly as given; with urlEnd NEW_VERSION_SERVLET the task calls
        // sendGetLatestVersion, and the listener gets the raw response text to interpret.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.VERSION_CODE, verNo);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }


    /**
     * send Feedback Msg to server
     */
    public void sendFeedBackMsgServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                       String urlEnd, String devUserIdStr, String phoneStr,
                                       String qqStr, String contentStr) {
        // Each value is put unchanged, with no check for empty input; with urlEnd
        // FEED_BACK_SERVLET the task calls sendFeedBackServlet.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.DEV_USER_ID, devUserIdStr);
        paramMap.put(StringNamesUtil.PHONE, phoneStr);
        paramMap.put(StringNamesUtil.QQ, qqStr);
        paramMap.put(StringNamesUtil.CONTENT, contentStr);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    /**
     * 获取个人中心的相关信息
     */
    public void sendPersonCenterMsg(OnHttpResultListener onHttpResultListener, String urlFront,
                                    String urlEnd, String userIdStr) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.USER_ID, userIdStr);
        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }


    public void sendAppUseAmountServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                        String urlEnd, String packageNameStr, String versionStr,
                                        String deviceNo, String macStr) {
        // The package name goes under SCRIPT_APP_PACK (packageName); with urlEnd
        // APK_AMOUNT_SERVLET the task calls sendApkAmountServlet.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.SCRIPT_APP_PACK, packageNameStr);
        paramMap.put(StringNamesUtil.SCRIPT_APP_VERSION_NAME, versionStr);
        paramMap.put(StringNamesUtil.DEVICE_NO, deviceNo);
        paramMap.put(StringNamesUtil.MAC, macStr);

        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }

    /**
     * A non-static inner class, so each task holds a reference to the SimpleRetrofitLogin that
     * built it, and its URL_END initializer reads from that instance. The Object result is always
     * a String or null.
     */
    class HttpTask extends AsyncTask<Void, Void, Object> {
        private Map<String, String> paramMap;
        private OnHttpResultListener onHttpResultListener;
        private String paramUrl;
        // this task's own copy of the endpoint, taken when it is built, so a later call can't switch it
        private final String URL_END = SimpleRetrofitLogin.this.URL_END;

        /**
         * Field initializers, the URL_END copy among them, run before this body, so the endpoint
         * is fixed as soon as new HttpTask(...) returns.
         */
        public HttpTask(Map<String, String> paramMap, OnHttpResultListener onHttpResultListener, String paramUrl) {
            this.paramMap = paramMap;
            this.onHttpResultListener = onHttpResultListener;
            this.paramUrl = paramUrl;
        }

        public HttpTask(OnHttpResultListener onHttpResultListener, String paramUrl) {
            this.onHttpResultListener = onHttpResultListener;
            this.paramUrl = paramUrl;
        }

        /**
         * With this constructor onHttpResultListener stays null, so onPostExecute delivers
         * nothing.
         */
        public HttpTask(Map<String, String> paramMap, String paramUrl) {
            this.paramUrl = paramUrl;
            this.paramMap = paramMap;
        }

        @Override
        protected Object doInBackground(Void... params) {
            LoginService paramUrlService = null;
            Call<ResponseBody> callLogin = null;
            try {
                // A fresh Gson and Retrofit instance is built for each task from its own paramUrl,
                // not from URL_SERVER; the Gson converter is registered even though every call
                // here returns ResponseBody.
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder().baseUrl(paramUrl).addConverterFactory(GsonConverterFactory.create(gson)).build();
                paramUrlService = retrofit.create(LoginService.class);
            } catch (IllegalArgumentException e) {
                // Retrofit's baseUrl throws IllegalArgumentException for a URL it cannot parse or
                // one whose path does not end in a slash. The service then stays null, no call is
                // made, and the listener receives null.
                Log.d(StringNamesUtil.TAG, e.getMessage());
                e.printStackTrace();
            }

            if (paramUrlService != null) {
                // URL_END is this task's copy, so a second call on this instance made before this
                // task starts doesn't change its endpoint. Each urlEnd must equal one of these
                // constants exactly; an unmatched value leaves callLogin null and the listener
                // receives null.
                if (URL_END.equals(StringNamesUtil.LOGIN_SERVER_URL_END)) {
                    callLogin = paramUrlService.login(paramMap);
                } else if (URL_END.equals(StringNamesUtil.REGIST_SERVER_URL_END)) {
                    callLogin = paramUrlService.Regist(paramMap);
                } else if (URL_END.equals(StringNamesUtil.REGIST_INFO_SERVER_URL_END)) {
                    callLogin = paramUrlService.RegistInfo(paramMap);
                } else if (URL_END.equals(StringNamesUtil.MODIFY_PWD_CODE_SERVLET_URL_END)) {
                    callLogin = paramUrlService.modifyLoginPwdCodeServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.MODIFY_PWD_SERVLET_URL_END)) {
                    callLogin = paramUrlService.modifyLoginPwdServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.ROTATE_IMAGE_URL_END)) {
                    callLogin = paramUrlService.rotationImgServlet();
                } else if (URL_END.equals(StringNamesUtil.SCRIPT_LIST_URL_END)) {
                    callLogin = paramUrlService.scriptServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.DOWNLOAD_DETAIL_URL_END)) {
                    callLogin = paramUrlService.downloadDetailDataServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.LOGS_SERVLET_END)) {
                    callLogin = paramUrlService.sendLogsServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.DOWN_SCRIPT_SERVLET_END)) {
                    callLogin = paramUrlService.sendDownScriptsServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.NEW_VERSION_SERVLET)) {
                    callLogin = paramUrlService.sendGetLatestVersion(paramMap);
                } else if (URL_END.equals(StringNamesUtil.FEED_BACK_SERVLET)) {
                    callLogin = paramUrlService.sendFeedBackServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.APK_AMOUNT_SERVLET)) {
                    callLogin = paramUrlService.sendApkAmountServlet(paramMap);
                } else if (URL_END.equals(StringNamesUtil.NEW_SCRIPT_VERSION_SERVLET)) {
                    callLogin = paramUrlService.sendGetScriptAPPLatestVersion(paramMap);
                }
            }

            if (callLogin != null) {
                try {
                    // execute blocks this background thread until the response arrives and throws
                    // IOException on network failure.
                    ResponseBody body = callLogin.execute().body();
                    // body is null for unsuccessful HTTP responses
                    if (body == null) {
                        return null;
                    }
                    // string() reads the whole body into memory, decoding it with the response
                    // charset, and closes it; a body of {"code":"000"}, for example, reaches the
                    // listener as that exact text.
                    return body.string();
                } catch (IOException e) {
                    // An IOException from the call or from reading the body falls through to
                    // return null, so the listener cannot tell a network failure from an unmatched
                    // endpoint or an error status.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            // Runs on the main thread, so the listener can touch the UI directly; tasks built
            // without a listener end here without any notice.
            if (onHttpResultListener != null) {
                onHttpResultListener.onHttpResult(object);
            }
        }
    }

    /**
     * enqueue returns at once and runs the call on OkHttp's threads; on Android, Retrofit posts
     * the callbacks to the main thread. The listener must be non-null, since both callbacks call
     * it without a check and the try below covers only the enqueue call itself.
     */
    public void executeRetrofit(Call<ResponseBody> callLogin, final OnHttpResultListener onHttpResultListener) {
        try {
            callLogin.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Passes the ResponseBody object itself, not its text, and body() is null for
                    // a non-2xx status; listeners shared with HttpTask must handle this as well as
                    // a String. The body is not closed here.
                    onHttpResultListener.onHttpResult(response.body());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The literal equals StringNamesUtil.LOGIN_FAIL, so listeners can compare
                    // against that constant; it is sent for every failure on this path, whichever
                    // method started the call.
                    onHttpResultListener.onHttpResult("登录失败!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by every request method together with URL_SERVER; each HttpTask copies it when it is built.
     */
    private String URL_END;

    /**
     * Uses URL_SERVER, which only the request methods set, so it must be called after one of them.
     * Before that the base URL is null and Retrofit throws; afterwards it points wherever the most
     * recent request went.
     */
    public LoginService buildRetrofit() {
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_SERVER)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(LoginService.class);
    }

    public void loginAsync(String userName, String pwd, String loginMethod, OnHttpResultListener onHttpResultListener) {
        LoginService service = buildRetrofit();
        // URL_END plays no part on this path; the endpoint is whatever the chosen LoginService
        // method declares.
        Call<ResponseBody> callLogin = service.login(userName, pwd, loginMethod);
        executeRetrofit(callLogin, onHttpResultListener);
    }

    public void loginGet(String userName, String pwd, String loginMethod, OnHttpResultListener onHttpResultListener) {
        LoginService service = buildRetrofit();
        Call<ResponseBody> callLogin = service.loginGet(userName, pwd, loginMethod);
        executeRetrofit(callLogin, onHttpResultListener);
    }

    public void loginPostField(String userName, String pwd, String loginMethod, OnHttpResultListener onHttpResultListener) {
        LoginService service = buildRetrofit();

        // Sends the same three fields as loginSync, but through enqueue, so the listener receives
        // a ResponseBody instead of a String.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.USER_NAME, userName);
        paramMap.put(StringNamesUtil.PASS_WORD, pwd);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethod);

        Call<ResponseBody> callLogin = service.login(paramMap);
        executeRetrofit(callLogin, onHttpResultListener);
    }

    public void loginGetQueryMap(String userName, String pwd, String loginMethod, OnHttpResultListener onHttpResultListener) {
        LoginService service = buildRetrofit();

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringNamesUtil.USER_NAME, userName);
        paramMap.put(StringNamesUtil.PASS_WORD, pwd);
        paramMap.put(StringNamesUtil.LOGIN_METHOD, loginMethod);

        Call<ResponseBody> callLogin = service.loginGet(paramMap);
        executeRetrofit(callLogin, onHttpResultListener);
    }

    public void sendNewScriptVersionServlet(OnHttpResultListener onHttpResultListener, String urlFront,
                                       String urlEnd, String packageNameStr, String versionNameStr,
                                         String typeStr) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The package name goes under SCRIPT_APP_PACK_NAME, whose value is pageName, whereas
        // sendAppUseAmountServlet uses packageName; with urlEnd NEW_SCRIPT_VERSION_SERVLET the
        // task calls sendGetScriptAPPLatestVersion.
        paramMap.put(StringNamesUtil.SCRIPT_APP_PACK_NAME, packageNameStr);
        paramMap.put(StringNamesUtil.SCRIPT_APP_VERSION_NAME, versionNameStr);
        paramMap.put(StringNamesUtil.SCRIPT_APP_TYPE, typeStr);

        this.URL_SERVER = urlFront;
        this.URL_END = urlEnd;
        HttpTask task = new HttpTask(paramMap, onHttpResultListener, urlFront);
        task.execute();
    }
}
