/*
 * Shows a single update prompt as a toast-type overlay window and tracks the progress of its
 * download. createExistTheScriptAppFloatWindow builds the window and sets its buttons to start
 * CheckNewVersionUtils downloads. It records in static fields that the prompt is open, and
 * certainCloseFloatWnd removes the window and clears those fields so a later call can build it
 * again. The download reports through mDownloadProgressHandler messages: first the total, then
 * progress updates, then either finish, which closes the window, or a network error, which marks
 * the buttons. All state is static, so only one prompt exists at a time.
 */
package com.galtano.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtano.ContextUtil;
import com.galtano.R;

public class AlertFloatWindow {
    //是否点击了更新
    public static boolean mClickUpdate=false;
    //是否弹出了窗口
    public static boolean mIsUpdateWindowOpend=false;
    //是否安装了新版本
    public static boolean mIsLoadNewApp=false;
    private static Button mForceUpdateBtn;
    private static Button mCertainDownloadBtn;
    private static Button mCertainDownAisAppBtn;
    private static Button mCertainBtn;
    private static final String FORCE_UPDATE = "1";
    private static final String NOT_FORCE_UPDATE = "0";
    /**
     * Message codes read by mDownloadProgressHandler; MAX_PROGRESSBAR has to come before
     * UPDATE_PROGRESSBAR, or the progress text shows the previous total or 0.
     */
    public static int UPDATE_PROGRESSBAR = 1;
    public static int MAX_PROGRESSBAR = 2;
    public static int FINISH_PROGRESSBAR = 3;
    public static int NET_WORK_ERR =4;
    /**
     * Guards creation: while it is true, createExistTheScriptAppFloatWindow does nothing; only
     * certainCloseFloatWnd resets it.
     */
    public static boolean mUpdateWindowOpen = false;
    // 悬浮窗布局
    static FrameLayout mFloatFrameLayout;
    static LayoutParams wmWndParams;
    static WindowManager mWindowManager;
    static LinearLayout mCertainCloseFloatWnd;
    private static ProgressBar mDownloadBar;
    private static TextView mProgressTv;
    /**
     * Total from the last MAX_PROGRESSBAR message, used as the denominator in the progress text.
     */
    private static long mTotalPregress;
    private static boolean mIsDownloadAisApp;
    private static TextView mPageTitleTv;
    private static TextView mScriptContentTv;
    private static TextView mScriptNameTv;
    /**
     * Built by the no-argument constructor in the static initializer, so it runs on the looper of
     * the thread that first loads this class. Any exception, such as a wrong message payload type
     * or a null view, is caught and printed below.
     */
    private static Handler mDownloadProgressHandler = new Handler() {//规定handler处理更新的方法
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == UPDATE_PROGRESSBAR) {
                    // Example: after a MAX of 2048, an UPDATE of 512 sets the bar to 512 and shows
                    // the label followed by 512/2048.
                    int curProgress = (int) msg.obj;
                    mDownloadBar.setProgress(curProgress);
                    mProgressTv.setText(ContextUtil.getInstance().getString(R.string.download_real_progress) + " " + curProgress + "/" + mTotalPregress);
                    mDownloadBar.setVisibility(View.VISIBLE);
                    mProgressTv.setVisibility(View.VISIBLE);
                } else if (msg.what == MAX_PROGRESSBAR) {
                    Long progress = (Long) msg.obj;
                    mTotalPregress = progress;
                    // The bar's maximum is an int, so the Long total is narrowed here.
                    mDownloadBar.setMax(progress.intValue());
                    mDownloadBar.setVisibility(View.VISIBLE);
                    mProgressTv.setVisibility(View.VISIBLE);
                } else if (msg.what == FINISH_PROGRESSBAR) {
                    Long progress = (Long) msg.obj;
                    mDownloadBar.setProgress(progress.intValue());
                    mProgressTv.setText(ContextUtil.getInstance().getString(R.string.download_real_progress) + " " + progress + "/" + mTotalPregress);
                    mDownloadBar.setVisibility(View.GONE);
                    mProgressTv.setVisibility(View.GONE);
                    // A new bar is bound the next time the prompt view is inflated.
                    mDownloadBar = null;
                    // Closing on finish also clears mUpdateWindowOpen, so a new prompt may open.
                    certainCloseFloatWnd();
                    if(!mIsDownloadAisApp){
                        mIsUpdateWindowOpend = false;
                    }
                    mIsDownloadAisApp = false;
                }else if (msg.what == NET_WORK_ERR) {
                    //失败，按钮提示下载出错
                    if (mCertainBtn != null) {
                        // On error, each button that exists shows the error text in red, and the
                        // window stays open.
                        mCertainBtn.setText(ContextUtil.getInstance().getString(R.string.download_real_progress_err));
                        mCertainBtn.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.color_ce102c));
                    }
                    if (mCertainDownloadBtn != null) {
                        mCertainDownloadBtn.setText(ContextUtil.getInstance().getString(R.string.download_real_progress_err));
                        mCertainDownloadBtn.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.color_ce102c));
                    }
                    if (mCertainDownAisAppBtn != null) {
                        mCertainDownAisAppBtn.setText(ContextUtil.getInstance().getString(R.string.download_real_progress_err));
                        mCertainDownAisAppBtn.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.color_ce102c));
                    }
                    mDownloadBar.setVisibility(View.GONE);
                    mProgressTv.setVisibility(View.GONE);
                    mIsDownloadAisApp = false;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing while a prompt is open or its view is still inflated; url, content and type are
     * bound only when the view is inflated, so they come from the call that built it.
     */
    public static void createExistTheScriptAppFloatWindow(final Activity activity, final String url, String content, final String upDateType, final String launchType) {
        if (!mUpdateWindowOpen) {
            wmWndParams = new LayoutParams();
            mWindowManager = (WindowManager) activity.getApplication()
                    .getSystemService(Application.WINDOW_SERVICE);
            // TYPE_TOAST lets the view be added through the application's WindowManager;
            // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL passes key input and outside touches to
            // the windows beneath.
            wmWndParams.type = LayoutParams.TYPE_TOAST;
            wmWndParams.format = PixelFormat.RGBA_8888;
            wmWndParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL;

            wmWndParams.gravity = Gravity.CENTER;
            wmWndParams.alpha = 1.0f;
            wmWndParams.width = LayoutParams.WRAP_CONTENT;
            wmWndParams.height = LayoutParams.WRAP_CONTENT;
            // The view is inflated only when the field is null; certainCloseFloatWnd nulls it, so
            // each new prompt is built fresh.
            if (mCertainCloseFloatWnd == null) {
                mCertainCloseFloatWnd = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_certain_update, null);
                ImageView closeBtn = mCertainCloseFloatWnd.findViewById(R.id.iv_close);
                mCertainBtn = mCertainCloseFloatWnd.findViewById(R.id.btn_certain);
                final Button closeWidBtn = mCertainCloseFloatWnd.findViewById(R.id.btn_close);
                mForceUpdateBtn = mCertainCloseFloatWnd.findViewById(R.id.force_update_btn);
                final TextView isUpdateHintTv = mCertainCloseFloatWnd.findViewById(R.id.update_ornot_tv);
                TextView mFindNewTv = mCertainCloseFloatWnd.findViewById(R.id.find_new_version_tv);
                mFindNewTv.setText(ContextUtil.getInstance().getString(R.string.app_name) + ContextUtil.getInstance().getString(R.string.user_fragment_find_new_version));
                TextView mUpdateContentTv = mCertainCloseFloatWnd.findViewById(R.id.update_content_tv);
                mUpdateContentTv.setText(content);
                mDownloadBar = mCertainCloseFloatWnd.findViewById(R.id.version_update_bar);
                mProgressTv = mCertainCloseFloatWnd.findViewById(R.id.progress_hint_tv);

                // The close icon clears CheckNewVersionUtils.mIsStillDownload and removes the
                // window; for a forced type it also resets mClickUpdate.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        CheckNewVersionUtils.mIsStillDownload=false;
                        certainCloseFloatWnd();
                        if(upDateType.trim().equals(FORCE_UPDATE)){
                            mClickUpdate=false;
                        }
                    }
                });
                // The plain close button only removes the window, leaving mIsStillDownload and
                // mClickUpdate unchanged.
                closeWidBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        certainCloseFloatWnd();
                    }
                });

                // For a non-forced type, mClickUpdate is set as soon as the prompt is built,
                // before any click.
                if (!upDateType.trim().equals(FORCE_UPDATE)) {
                    //不强制更新点击了
                    mClickUpdate=true;
                }
                //强制更新提示
                if (upDateType.trim().equals(FORCE_UPDATE)&&launchType.trim().equals("activity")) {
                    // Forced prompt from an activity: only the force button stays visible, and
                    // both the confirm and the plain close buttons are hidden.
                    mForceUpdateBtn.setVisibility(View.VISIBLE);
                    mCertainBtn.setVisibility(View.GONE);
                    closeWidBtn.setVisibility(View.GONE);
                    // Click handlers are attached only while mIsLoadNewApp is false.
                    if(!mIsLoadNewApp){
                        mForceUpdateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mClickUpdate=true;
                                // Each tap creates a downloader that reports to
                                // mDownloadProgressHandler; the button is then made unclickable,
                                // so one prompt starts one download.
                                CheckNewVersionUtils checkNewVersionUtils = new CheckNewVersionUtils(activity, url, mDownloadProgressHandler);
                                checkNewVersionUtils.downloadApk();
                                mForceUpdateBtn.setText(activity.getString(R.string.download_script_apping));
                                isUpdateHintTv.setVisibility(View.GONE);
                                mForceUpdateBtn.setClickable(false);
                            }
                        });
                    }
                    // Both branches add the view and set the open flags; a finished download
                    // clears mIsUpdateWindowOpend, and closing the window clears
                    // mUpdateWindowOpen.
                    mWindowManager.addView(mCertainCloseFloatWnd, wmWndParams);
                    mUpdateWindowOpen = true;
                    mIsUpdateWindowOpend = true;
                } else {
                    //不强制更新的弹框提示（服务启动时也是）
                    if(!mIsLoadNewApp){
                        // Non-forced and service prompts hide the force button and keep the
                        // confirm and close buttons.
                        mForceUpdateBtn.setVisibility(View.GONE);
                        mCertainBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                CheckNewVersionUtils checkNewVersionUtils = new CheckNewVersionUtils(activity, url, mDownloadProgressHandler);
                                checkNewVersionUtils.downloadApk();
                                mCertainBtn.setText(activity.getString(R.string.download_script_apping));
                                mCertainBtn.setBackgroundResource(R.drawable.certain_btn_selector);
                                mCertainBtn.setClickable(false);
                                isUpdateHintTv.setVisibility(View.GONE);
                                closeWidBtn.setVisibility(View.GONE);
                            }
                        });
                    }
                    mWindowManager.addView(mCertainCloseFloatWnd, wmWndParams);
                    mUpdateWindowOpen = true;
                    mIsUpdateWindowOpend = true;
                }
            }
        }
    }


    /**
     * Removes the separate frame-layout overlay and clears the shared params; the overlay must
     * already have been added to mWindowManager.
     */
    public static void closeFloatWindow() {
        mWindowManager.removeView(mFloatFrameLayout);
        mFloatFrameLayout.setVisibility(View.GONE);
        mFloatFrameLayout = null;
        wmWndParams = null;
            mIsDownloadAisApp = false;
    }

    /**
     * Runs only while the prompt view is attached, because it removes and then dereferences
     * mCertainCloseFloatWnd; nulling that field and clearing mUpdateWindowOpen lets the next
     * create call rebuild the window.
     */
    public static void certainCloseFloatWnd() {
        mWindowManager.removeView(mCertainCloseFloatWnd);
        mCertainCloseFloatWnd.setVisibility(View.GONE);
        mCertainCloseFloatWnd = null;
        wmWndParams = null;
        mUpdateWindowOpen = false;
        mIsDownloadAisApp=false;
    }



}
