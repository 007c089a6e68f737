/*
 * Declares the server endpoints as Retrofit methods. Each one is a POST whose arguments travel as
 * URL query parameters, not in a request body. All but update return the raw response text as
 * Observable<String> through the scalars converter; update returns the undecoded ResponseBody.
 * StripePay sends every map entry as its own query parameter, so the caller decides the key set.
 * No request is made until an Observable is subscribed.
 */
package com.galtano;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Instances come from ApiManager.getApiService, which resolves these relative paths against its
 * base URL.
 */
public interface ApiService {
    //最新版本
    @POST("ImodVerification")
    Observable<String> isUpdate(@Query("verNo") String verNo, @Query("packageName") String packageName);

    //下载最新版本apk
    @POST("ImodUpgrade")
    Observable<ResponseBody> update(@Query("verNo") String verNo, @Query("packageName") String packageName);
    //获取游戏列表
    @POST("ScriptList")
    Observable<String> ScriptList();

    //运行游戏
    @POST("ApplyDevice")
    Observable<String> RunGame(@Query("userId") String userId, @Query("userToken") String userToken, @Query("scriptId") String scriptId);

    //获取游戏价格列表
    @POST("ScriptMoney")
    Observable<String> ScriptMoney(@Query("scriptId") String scriptId);

    //发送验证码
    @POST("RegistEmailCode")
    Observable<String> SendEmailCode(@Query("email") String email);

    //欲注册
    @POST("RegistUser")
    Observable<String> Register(@Query("email") String email,@Query("emailCode") String emailCode,@Query("passWord") String passWord,@Query("userName") String userName);

    //登录
    @POST("Login")
    Observable<String> Login(@Query("email") String email,@Query("passWord") String passWord);

    //密码找回
    @POST("GetBackPwd")
    Observable<String> GetBackPwd(@Query("email") String email);

    //修改密码
    @POST("SaveUserPwd")
    Observable<String> ModifyPwd(@Query("email") String email,@Query("code") String code,@Query("pwd") String pwd);

    //paypal获取token
    @POST("PayPalAccessToken")
    Observable<String> GetToken(@Query("userId") String userId, @Query("userToken") String userToken);
    //paypal发送nonce
    @POST("PayPalMentNonce")
    Observable<String> SendNonce(@Query("nonceFromTheClient") String nonceFromTheClient,@Query("userId") String userId,@Query("userToken") String userToken);
    //stripe 支付
    @POST("StripePay")
    Observable<String> StripePay(@QueryMap Map<String,String> stringStringMap);
}
