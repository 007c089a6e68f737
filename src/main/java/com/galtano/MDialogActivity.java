/*
 * Full-screen dialog that shows two counters and a status image, all driven by EventBus events. On
 * creation it registers with EventBus and asks for phone-state and storage permissions. Once both
 * are granted, it starts WindowService and, if the accessibility service named in id is not
 * enabled, opens the system accessibility settings. Sticky RPEvent and ConfigEvent handlers fill
 * the counters and image, including values posted before this screen opened. Clearing zeroes the
 * counters and posts a ClearEvent, the option text switches to OptionActivity, and a CloseEvent or
 * the close icon finishes the screen.
 */
package com.galtano;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtano.utils.CloseEvent;
import com.galtano.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MDialogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Compared case-insensitively with each entry of the system's enabled accessibility services
     * setting, whose entries take this package/class form.
     */
    String id = "com.ais.wx.xhz/com.galtano.GaltaNoPachageService";
    private TextView tvOption;
    private TextView tvTotalMoney;
    private TextView tvRpcount;
    private ImageView ivHint;
    private EditText tvRpCountStop;
    private Button btnClear;
    private boolean isStart;
    private String TAG = "tag";
    private ImageView ivClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_h5);
        Log.d("czy","MDialogActivityonCreate");
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        // initView must run before register. Registering can deliver sticky events at once, and
        // their handlers write to the views.
        EventBus.getDefault().register(this);
        askPermission();

    }

    private void askPermission() {
        AndPermission.with(this)
                .requestCode(1)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Runs only when both permissions are granted. The service is started on
                        // every grant, so each opening of this screen calls startService again.
                        startService(new Intent(
                                MDialogActivity.this, WindowService.class));

                        //如果辅助功能没启动 则启动
                        if (!isAccessibilityServiceEnabled(id)) {
                            Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            startActivity(settings);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial, only a toast is shown; neither the service nor the settings
                        // screen is started.
                        ToastUtil.showToast("请先授权");
                    }
                }).start();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tvTotalMoney = findViewById(R.id.tvTotalMoney);
        tvRpcount = findViewById(R.id.tvRpCount);
        tvRpCountStop = findViewById(R.id.tvRpCountStop);
        tvOption = findViewById(R.id.tvOption);
        tvOption.setOnClickListener(this);
        ivHint = findViewById(R.id.ivHint);
        btnClear = findViewById(R.id.btnClearDate);
        ivClose = findViewById(R.id.ivCancel);
        ivClose.setOnClickListener(this);
        btnClear.setOnClickListener(this);
    }

    /**
     * Because the subscription is sticky, the last posted ConfigEvent is shown even if it was
     * posted before this screen registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//ui线程
    public void OnConfigEvent(ConfigEvent configEvent) {
        isStart = configEvent.isStart();
        if (isStart) {
            ivHint.setImageResource(R.drawable.start);
        } else {
            ivHint.setImageResource(R.drawable.no_start);
        }
    }

    /**
     * 检测辅助功能是否开启
     *
     * @param service
     * @return boolean 返回类型
     */
    private boolean isAccessibilityServiceEnabled(String service) {
        // Stays 0 when the setting is missing, and 0 counts as accessibility disabled.
        int ok = 0;
        try {
            ok = Settings.Secure.getInt(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        // Enabled services are stored as one colon-separated string; for example "a/b.S1:c/d.S2"
        // splits into two entries, each checked in turn.
        TextUtils.SimpleStringSplitter ms = new TextUtils.SimpleStringSplitter(':');
        // Returns true only when accessibility is on and one entry matches exactly, ignoring case.
        // A null setting returns false.
        if (ok == 1) {
            String settingValue = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                ms.setString(settingValue);
                while (ms.hasNext()) {
                    String accessibilityService = ms.next();
                    if (accessibilityService.equalsIgnoreCase(service)) return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOption:
                Intent intent = new Intent(this, OptionActivity.class);
                startActivity(intent);
                // This screen finishes when it opens OptionActivity, whose back icon starts a new
                // instance of it.
                finish();
                break;
            case R.id.btnClearDate:
                // Only the display is zeroed here. The ClearEvent carries true so that each
                // subscriber resets its own data.
                tvRpcount.setText("0");
                tvTotalMoney.setText("0");
                EventBus.getDefault().post(new ClearEvent(true));
                break;
            case R.id.ivCancel:
                finish();
                break;
        }
    }

    int rpCount;
    double rpTotalMoney;

    /**
     * Sticky, so the latest RPEvent fills the counters as soon as this screen registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnRPEvent(RPEvent event) {
        rpCount = event.getRpcount();
        rpTotalMoney = event.getRpTotalMoney();
        // The total always shows two decimals: 3.5 becomes "3.50", and 0.125 becomes "0.12" under
        // DecimalFormat's default HALF_EVEN rounding.
        DecimalFormat df   = new DecimalFormat("0.00");
        Log.d(TAG, "rpCount=" + rpCount + "rpTotalMoney=" + rpTotalMoney);
        tvTotalMoney.setText(df.format(rpTotalMoney));
        tvRpcount.setText(String.valueOf(rpCount));
    }

    /**
     * Not sticky, so only a CloseEvent posted while this screen is registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCloseEvent(CloseEvent closeEvent) {
        finish();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
