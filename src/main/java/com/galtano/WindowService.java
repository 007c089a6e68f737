package com.galtano;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtano.utils.UserNumStatisUtils;

/**
 * 悬浮窗服务: 在其他应用上显示一个小悬浮窗, 点击打开面板
 */
public class WindowService extends Service {
    private WindowManager mWindowManager;
    private TextView mFloatView;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mFloatView = new TextView(this);
        mFloatView.setText(R.string.app_name);
        mFloatView.setTextColor(Color.WHITE);
        mFloatView.setBackgroundColor(getResources().getColor(R.color.color_ce102c));
        mFloatView.setPadding(16, 16, 16, 16);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WindowService.this, MDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mWindowManager.addView(mFloatView, params);
        UserNumStatisUtils.sentTheUseNumStaticAfter24();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        UserNumStatisUtils.stopTimer();
        mWindowManager.removeView(mFloatView);
        super.onDestroy();
    }
}
