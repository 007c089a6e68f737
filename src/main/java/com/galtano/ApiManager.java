/*
 * Builds one shared Retrofit client for the server API: getInstance hands out a lazily created
 * singleton, and getApiService builds the ApiService proxy on its first call and reuses it
 * afterwards. The OkHttp client behind it has fixed connect, read and write timeouts and, only in
 * debug builds, logs request and response headers. Responses go through the scalars converter and
 * come back as RxJava 2 Observables. getJsonBody separately wraps a JSON string as a UTF-8 request
 * body.
 */
package com.galtano;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    /**
     * Relative paths in ApiService such as "Login" resolve against this base. It ends with a
     * slash, which Retrofit requires of a base URL.
     */
    private String baseUrl = "https://192.168.1.119:9091/IMod/";
    private static ApiManager apiManager;
    private ApiService apiService;

    /**
     * 单例方式创建RetrofitManager，保证retrofit、apiService对象只有一份
     *
     * @return
     */
    public static synchronized ApiManager getInstance() {
        if (apiManager == null) {
            apiManager = new ApiManager();
        }
        return apiManager;
    }

    /**
     * 根据传入的baseurl，和api创建retrofit对象
     *
     * @return ApiService
     */
    public ApiService getApiService() {
        // Built lazily on the first call. Later calls return the same proxy, so every caller
        // shares one Retrofit instance and one OkHttp client.
        if (apiService == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(creatOkHttpClient())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * 创建OKHttpClient对象
     *
     * @return OkHttpClient
     */
    private static OkHttpClient creatOkHttpClient() {
        // Connecting may take up to 8 seconds, and each read or write may take up to 10 seconds,
        // before the call fails.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder().connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        // Logging is added only when BuildConfig.DEBUG is true. At HEADERS level, request and
        // response lines and headers are logged but bodies are not.
        if (BuildConfig.DEBUG) {
            //okhttp请求监听
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    //打印retrofit日志
                    Log.d("tag", "网络信息:  " + message);
                }
            });
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        return builder.build();
    }
    public static RequestBody getJsonBody(String json){
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),json);
    }

}
