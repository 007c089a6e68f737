/*
 * Downloads an APK from a fixed URL and hands it to the system installer, reporting progress and
 * errors as messages to a caller-supplied Handler. Confirming the update dialog starts a thread
 * that enqueues an OkHttp call. The response body is then streamed to a file on external storage
 * inside the callback, and the install screen is launched when the copy ends. Cancellation works
 * through the shared volatile flag mIsStillDownload. The static progress Handler is set by the
 * constructor, so an instance must be built before the static downloadFile is used.
 */
package com.galtano.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckNewVersionUtils {
    private static final String TAG = "cq";

    /**
     * Request code passed to startActivityForResult, so the installer's result reaches
     * mActivity.onActivityResult with code 1.
     */
    private final int REQUEST_INSTALL_CODE = 1;

    private Activity mActivity;

    /**
     * Message codes understood by the internal handler: 0 opens the update dialog and 1 forwards a
     * network error.
     */
    public static final int SHOW_UPDATE_DIALOG = 0;
    public static final int SHOW_ERROR = 1;
    private String mUrl;

    private Thread mDownloadThread;
    private long mContentLength;
    private String deviceName = Build.MODEL;  //获取设备的型号
    /**
     * Read through reflection when the instance is created; it stays null if the system property
     * lookup fails.
     */
    private String serialNumber = getSerialNumber();

    /**
     * Set to true once the body starts streaming; clearing it from another thread ends the copy
     * loop after the current chunk and skips installation.
     */
    public static volatile boolean mIsStillDownload;

    /**
     * Static and overwritten by each constructor, so every instance and the static downloadFile
     * report to the most recently supplied Handler.
     */
    private static Handler mDownloadProgressHandler;
    /**客户端最大请求响应时间,在该时间后就会断开网络连接
     * */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(25000, TimeUnit.MILLISECONDS)//连接超时
            .readTimeout(20000,TimeUnit.MILLISECONDS)//读取超时
            .writeTimeout(20000,TimeUnit.MILLISECONDS)//写入超时
            .build();

    public CheckNewVersionUtils(Activity activity, String url, Handler handler) {
        mActivity = activity;
        mUrl = url;

        mDownloadProgressHandler = handler;
    }

    /**
     * Groups the version request fields: a fixed command plus the device model and serial captured
     * when the outer object was built.
     */
    private class VersionDatas {
        String COMMAND;
        String DEVICE_NAME;
        String DEVICE_SN;
        VersionDatas(){
            COMMAND = "GET_APP_VERSION";
            DEVICE_NAME = deviceName;
            DEVICE_SN = serialNumber;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing this object; that thread needs a Looper, such as the main thread, and the
     * dialog is shown on it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_UPDATE_DIALOG:
                    showUpdateDialog();
                    break;
                case SHOW_ERROR:
                    // The error code carried in msg.obj is not forwarded; the progress handler
                    // receives only NET_WORK_ERR.
                    mDownloadProgressHandler.obtainMessage(AlertFloatWindow.NET_WORK_ERR, null).sendToTarget();
                    break;
            }
        }
    };

    /**
     * 弹出对话框通知用户更新程序
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so back presses and outside taps do nothing and the user must pick a
        // button; the negative button only dismisses.
        builder.setCancelable(false);
        builder.setTitle("版本更新提示");
        builder.setMessage("檢查到有最新版本,是否更新?");
        builder.setNegativeButton("暫不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        builder.show();
    }

    public interface OnNotifyProgressChanged{
        void changeProgress(int read,int total,boolean isComplete);
        void initNotification();
    }

    public interface ProgressListener{
        void onProgress(long currentBytes, long contentLength, boolean done);
    }

    /**
     * Builds a per-call client that shares okHttpClient's timeouts (25 s connect, 20 s read and
     * write) and adds a network interceptor wrapping the body in ProgressResponseBody with the
     * listener. The call is enqueued, so callBack runs on OkHttp's dispatcher thread, not the
     * caller's.
     */
    public static void downloadFile(String url,final ProgressListener listener,Callback callBack){
        OkHttpClient clone = okHttpClient.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response orgResponse = chain.proceed(chain.request());
                        return orgResponse.newBuilder()
                                .body(new ProgressResponseBody(orgResponse.body(),listener))
                                .build();
                    }
                })
                .build();
        Request request = null;
        // Request.Builder.url throws on a null or malformed URL; that case is reported as
        // NET_WORK_ERR and no call is made.
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            mDownloadProgressHandler.obtainMessage(AlertFloatWindow.NET_WORK_ERR, null).sendToTarget();
            e.printStackTrace();
        }
        if(request != null){
            clone.newCall(request).enqueue(callBack);
        }else{
            mDownloadProgressHandler.obtainMessage(AlertFloatWindow.NET_WORK_ERR, null).sendToTarget();
        }
    }

    /**
     * Each call starts a fresh thread and replaces mDownloadThread; the thread only enqueues the
     * request and then ends.
     */
    public void downloadApk() {
        mDownloadThread = new Thread(new DownloadApk());
        mDownloadThread.start();
    }

    private class DownloadApk implements Runnable {
        FileOutputStream fos ;
        InputStream is;

        public DownloadApk(){
        }


        @Override
        public void run() {
            downloadFile(mUrl,new ProgressListener() {
                @Override
                public void onProgress(long currentBytes, long contentLength, boolean done) {
                    // Once done is set, the total is sent as FINISH_PROGRESSBAR; before that, a
                    // non-positive count means reading has not begun, so the total is sent as the
                    // bar maximum, and later counts are sent as updates cast to int.
                    if (!done) {
                        if(currentBytes <= 0){
                            mDownloadProgressHandler.obtainMessage(AlertFloatWindow.MAX_PROGRESSBAR,new Long(contentLength)).sendToTarget();
                        }else{
                            mDownloadProgressHandler.obtainMessage(AlertFloatWindow.UPDATE_PROGRESSBAR,(int) currentBytes).sendToTarget();
                        }
                    }else{
                        mDownloadProgressHandler.obtainMessage(AlertFloatWindow.FINISH_PROGRESSBAR,new Long(contentLength)).sendToTarget();
                    }
                }
            }, new Callback() {


                @Override
                public void onFailure(Call call, IOException e) {
                    mDownloadProgressHandler.obtainMessage(AlertFloatWindow.NET_WORK_ERR, null).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        try {
                            // A non-2xx status is turned into an IOException so it takes the
                            // ERROR:10003 path below before any file is opened.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            mIsStillDownload = true;
                            AlertFloatWindow.mIsLoadNewApp = true;
                            // OkHttp returns -1 when the server sends no length, and that -1 is
                            // then sent as the maximum.
                            mContentLength = response.body().contentLength();
                            mDownloadProgressHandler.obtainMessage(AlertFloatWindow.MAX_PROGRESSBAR,new Long(mContentLength)).sendToTarget();
                            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + File.separator + "AisAppDownloadLoc";
                            File outDownFile = new File(filePath);
                            if (!outDownFile.exists()) {
                                outDownFile.mkdirs();
                            }
                            String[] fileDirStrs = mUrl.split("/");
                            String netPackName = fileDirStrs[fileDirStrs.length - 1];
                            File apkFile = new File(filePath, netPackName);
                            fos = new FileOutputStream(apkFile);
                            is = response.body().byteStream();
                            int len = 0;
                            byte[] bys = new byte[8192];
                            int current = 0;
                            // Reads up to 8192 bytes per pass and keeps a running total, so after
                            // three full chunks current is 24576. The 1 ms sleep lets an interrupt
                            // surface as InterruptedException, which reports ERROR:10002; the loop
                            // then goes on with the next read.
                            while ((len = is.read(bys)) != -1 && mIsStillDownload) {
                                if (mIsStillDownload) {
                                    try {
                                        Thread.sleep(1);

                                        fos.write(bys, 0, len);

                                        fos.flush();
                                        current += len;
                                        mDownloadProgressHandler.obtainMessage(AlertFloatWindow.UPDATE_PROGRESSBAR,current).sendToTarget();
                                    } catch (InterruptedException e) {
                                        // 提示更新失败
                                        Message msg = Message.obtain();
                                        msg.what = SHOW_ERROR;
                                        msg.obj = "ERROR:10002";
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    // 中途截断下载
                                    mDownloadThread = null;
                                }
                            }
                            // Reached both at end of stream and after cancellation; only while the
                            // flag is still set is the installer launched and mIsLoadNewApp
                            // cleared.
                            if (mIsStillDownload) {
                                // 开始安装
                                installApk(apkFile);
                                AlertFloatWindow.mIsLoadNewApp = false;
                            }
                        } catch (Exception e) {
                            // 提示更新失败
                            Message msg = Message.obtain();
                            // Any failure, including a bad status or a storage error, reports
                            // ERROR:10003, clears mIsLoadNewApp and returns before
                            // FINISH_PROGRESSBAR is sent.
                            msg.what = SHOW_ERROR;
                            msg.obj = "ERROR:10003";
                            handler.sendMessage(msg);
                            AlertFloatWindow.mIsLoadNewApp = false;
                            return;
                        } finally {
                            // Runs on every path, including the early return, so the body stream,
                            // file stream and response are closed.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                is = null;
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                fos = null;
                            }
                            response.close();
                        }
                        // Sent after both a completed and a cancelled copy, carrying the length
                        // read from the response.
                        mDownloadProgressHandler.obtainMessage(AlertFloatWindow.FINISH_PROGRESSBAR,new Long(mContentLength)).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Implicit VIEW intent typed as an APK archive, so the system picks the package installer;
     * NEW_TASK starts it in its own task.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent();
        /**
         * 1.通过隐式意图的方式启动安装应用的Activity进行安装
         * 2.Action和Data是匹配具体的Acitivity的关键属性
         */
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");// 当用户点击data部分的数据时 android会从数据的mime类型判断用哪个程序打开这个data
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive"); // MIME类型application/vnd.android.package-archive

        mActivity.startActivityForResult(intent, REQUEST_INSTALL_CODE);
    }

    /**
     * The hidden SystemProperties class is reached by reflection. Its get method is static, so the
     * receiver passed to invoke is ignored, and any failure leaves the result null.
     */
    private String getSerialNumber(){
        String serialNumber = null;
        try {
            Class<?> c =Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class);
            serialNumber = (String)get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }
}
