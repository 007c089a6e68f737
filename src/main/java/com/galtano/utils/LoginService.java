/*
 * Retrofit interface declaring the server endpoints. Each method returns an unexecuted
 * Call<ResponseBody> relative to the Retrofit base URL, and the caller parses the raw body.
 * Form-encoded POSTs send a map or named fields as the form body, while the two loginGet variants
 * send the same login parameters as a query string instead.
 */
package com.galtano.utils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit 的请求响应
 */

public interface LoginService {

    @FormUrlEncoded
    @POST("RegistServlet")
    Call<ResponseBody> Regist(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("RegistInfoServlet")
    Call<ResponseBody> RegistInfo(@FieldMap Map<String,String> map);

    /**
     * Sends name, pwd and loginMethod as separate form fields; Retrofit omits a field whose value
     * is null.
     */
    @FormUrlEncoded
    @POST("LoginServlet")
    Call<ResponseBody> login(@Field("name") String account, @Field("pwd") String pwd, @Field("loginMethod") String loginMethod);
    @FormUrlEncoded
    @POST("LoginServlet")
    Call<ResponseBody> login(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("ModifyPwdCodeServlet")
    Call<ResponseBody> modifyLoginPwdCodeServlet(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("ModifyPwdServlet")
    Call<ResponseBody> modifyLoginPwdServlet(@FieldMap Map<String,String> map);

    @POST("RotationImgServlet")
    Call<ResponseBody> rotationImgServlet();

    @FormUrlEncoded
    @POST("ScriptServlet")
    Call<ResponseBody> scriptServlet(@FieldMap Map<String,String> map);

    /**
     * Posts to the same ScriptServlet as scriptServlet; the two differ only in the map the caller
     * passes.
     */
    @FormUrlEncoded
    @POST("ScriptServlet")
    Call<ResponseBody> searchScriptServlet(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("ScriptDetailServlet")
    Call<ResponseBody> downloadDetailDataServlet(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("DownScriptServlet")
    Call<ResponseBody> sendDownScriptsServlet(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("OpinionServlet")
    Call<ResponseBody> sendFeedBackServlet(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("LogsServlet")
    Call<ResponseBody> sendLogsServlet(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("AisApkServlet")
    Call<ResponseBody> sendGetLatestVersion(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("UpgradeScriptServlet")
    Call<ResponseBody> sendGetScriptAPPLatestVersion(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("ApkAmountServlet")
    Call<ResponseBody> sendApkAmountServlet(@FieldMap Map<String,String> map);

    /**
     * Same parameters as the form-encoded login, but sent in the URL query, which makes them
     * visible in request logs.
     */
    @GET("LoginServlet")
    Call<ResponseBody> loginGet(@Query("name") String account, @Query("pwd") String pwd, @Query("loginMethod") String loginMethod);
    @GET("LoginServlet")
    Call<ResponseBody> loginGet(@QueryMap Map<String,String> map);
}
