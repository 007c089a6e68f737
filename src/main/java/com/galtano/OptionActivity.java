/*
 * Full-screen settings screen for a stop count and two switches, kept in the "config" SPUtils
 * store. onCreate fills the fields from the stored values. Saving writes them back, posts an
 * OptionEvent for current subscribers and closes the screen. The back icon reopens
 * MDialogActivity. The update entry has AisVersionUtil compare the installed version with the
 * server. A CloseEvent posted while this screen is open finishes it.
 */
package com.galtano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.galtano.utils.AisVersionUtil;
import com.galtano.utils.CloseEvent;
import com.galtano.utils.SPUtils;
import com.galtano.utils.SimpleRetrofitLogin;
import com.galtano.utils.StringNamesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionActivity extends AppCompatActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private SwitchButton sbIsStopDetail;
    private SwitchButton sbRpCount;
    private TextView tvSave;
    private EditText tvRpCountStop;
    private TextView tvCheckUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_option);
        EventBus.getDefault().register(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        // These keys match the ones saveData writes. The count is stored as text, so the field
        // shows exactly what was last saved.
        tvRpCountStop.setText(SPUtils.getInstance("config").getString("rpCount"));
        sbIsStopDetail.setChecked(SPUtils.getInstance("config").getBoolean("isStopDetail"));
        sbRpCount.setChecked(SPUtils.getInstance("config").getBoolean("isStopRpCount"));
    }

    private ImageView ivBack;

    private void initView() {
        sbIsStopDetail = findViewById(R.id.sbIsStopDetail);
        sbRpCount = findViewById(R.id.sbRpCount);
        tvSave = findViewById(R.id.tvSave);
        tvRpCountStop = findViewById(R.id.tvRpCountStop);
        tvCheckUpdate = findViewById(R.id.tvCheckUpdate);
        ivBack = findViewById(R.id.ivBack);
        tvCheckUpdate.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                saveData();
                finish();
                break;
            case R.id.tvCheckUpdate:
                //check update channel
                checkTheNeedForceUpdateVersion();
                break;
            case R.id.ivBack:
                // MDialogActivity finishes itself when it opens this screen, so going back starts
                // it again.
                Intent intent = new Intent(this, MDialogActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void saveData() {
        String rpCount;
        // A blank or whitespace-only entry falls back to "1". Any other text is saved trimmed, as
        // typed, and is not checked to be numeric.
        if (tvRpCountStop.getText().toString().trim().equals("")) {
            rpCount = "1";
        } else {
            rpCount = tvRpCountStop.getText().toString().trim();
        }
        boolean isStopDetail = sbIsStopDetail.isChecked();
        boolean isRpStopCount = sbRpCount.isChecked();

        // The entered count is stored even when its switch is off, so the field keeps showing it
        // next time.
        SPUtils.getInstance("config").put("rpCount", rpCount);
        SPUtils.getInstance("config").put("isStopRpCount", isRpStopCount);
        SPUtils.getInstance("config").put("isStopDetail", isStopDetail);
        // setRpStop is not called here, so the event's isRpStop stays false. The count switch
        // reaches subscribers only through the count value.
        OptionEvent optionEvent = new OptionEvent();
        // With the switch off, the event carries "99999999" instead of the entry; for example,
        // entry "5" with the switch off posts "99999999" while "5" stays stored.
        if (isRpStopCount) {
            optionEvent.setRpCount(rpCount);
        } else {
            optionEvent.setRpCount("99999999");
        }
        optionEvent.setStopDeatil(isStopDetail);
        // Posted as a normal, non-sticky event, so only subscribers registered at this moment
        // receive it.
        EventBus.getDefault().post(optionEvent);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCloseEvent(CloseEvent closeEvent) {
        finish();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean mStartChecked;

    /**
     * Passes the installed version name from getVerName, with "activity" as the launch type.
     */
    private void checkTheNeedForceUpdateVersion() {
        mStartChecked = true;
        String localPackName = getPackageName();
        String versionCode = AisVersionUtil.getVerName(this);
        AisVersionUtil.checkTheLattestScriptVersion(this, localPackName,versionCode,"activity");
    }

    //请求服务器上的最新脚本版本
    public static void checkTheLattestScriptVersion(Activity activity, String localPackName, String versionCode, String launchType) {
        SimpleRetrofitLogin retrofitGetNetVersionCode = new SimpleRetrofitLogin();
        AisVersionUtil.OnHttpScriptsResultListenerVersionCode onHttpResultListener = new AisVersionUtil.OnHttpScriptsResultListenerVersionCode(launchType);
        retrofitGetNetVersionCode.sendNewScriptVersionServlet(onHttpResultListener,
                StringNamesUtil.REGIST_SERVER_URL_FRONT, "UpgradeScriptServlet", localPackName, versionCode, "0");
    }

}
