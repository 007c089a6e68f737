package com.galtano;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.galtano.utils.ConstantUtils;
import com.galtano.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢红包的辅助服务: 打开微信红包通知, 点开红包, 在详情页记下个数和金额
 */
public class GaltaNoPachageService extends AccessibilityService {
    private static final String RP_NOTIFICATION_TEXT = "[微信红包]";
    private static final String RP_UNOPENED_TEXT = "领取红包";
    private static final String RP_OPEN_TEXT = "開";
    private static final String RP_DETAIL_UI = "LuckyMoneyDetailUI";

    private int rpCount;
    private double rpTotalMoney;
    //抢到这么多个就停
    private int stopCount;
    //停在详情页,不返回
    private boolean isStopDetail;
    private boolean isStart;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        EventBus.getDefault().register(this);
        SPUtils sp = SPUtils.getInstance(ConstantUtils.spConfig);
        isStopDetail = sp.getBoolean(ConstantUtils.spIsStopDetail);
        if (sp.getBoolean(ConstantUtils.spIsSoptRpCount)) {
            stopCount = Integer.parseInt(sp.getString(ConstantUtils.spRpcount));
        } else {
            stopCount = Integer.MAX_VALUE;
        }
        setStart(rpCount < stopCount);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!isStart) {
            return;
        }
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                openNotification(event);
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                if (String.valueOf(event.getClassName()).endsWith(RP_DETAIL_UI)) {
                    readDetail(getRootInActiveWindow());
                    break;
                }
                //不是详情页,和内容变化一样找红包
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                clickPacket(getRootInActiveWindow());
                break;
        }
    }

    private void openNotification(AccessibilityEvent event) {
        for (CharSequence text : event.getText()) {
            if (String.valueOf(text).contains(RP_NOTIFICATION_TEXT) && event.getParcelableData() instanceof Notification) {
                try {
                    ((Notification) event.getParcelableData()).contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    //先点红包弹框的"開",没有就点聊天里没领的红包
    private void clickPacket(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo node = findNode(root, RP_OPEN_TEXT);
        if (node == null) {
            node = findNode(root, RP_UNOPENED_TEXT);
        }
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        if (node != null) {
            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    private AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return null;
        }
        if (text.equals(String.valueOf(node.getText())) || text.equals(String.valueOf(node.getContentDescription()))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findNode(node.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    //详情页第一个数字就是金额
    private String findAmount(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.getText() != null && node.getText().toString().matches("\\d+(\\.\\d+)?")) {
            return node.getText().toString();
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            String found = findAmount(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void readDetail(AccessibilityNodeInfo root) {
        String amount = findAmount(root);
        if (amount == null) {
            return;
        }
        rpCount++;
        rpTotalMoney += Double.parseDouble(amount);
        postRPEvent();
        if (!isStopDetail) {
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
        setStart(rpCount < stopCount);
    }

    private void postRPEvent() {
        RPEvent rpEvent = new RPEvent();
        rpEvent.setRpcount(rpCount);
        rpEvent.setRpTotalMoney(rpTotalMoney);
        EventBus.getDefault().postSticky(rpEvent);
    }

    private void setStart(boolean start) {
        isStart = start;
        ConfigEvent configEvent = new ConfigEvent();
        configEvent.setStart(start);
        EventBus.getDefault().postSticky(configEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnClearEvent(ClearEvent clearEvent) {
        if (clearEvent.isClear()) {
            rpCount = 0;
            rpTotalMoney = 0;
            postRPEvent();
            setStart(rpCount < stopCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnOptionEvent(OptionEvent optionEvent) {
        stopCount = Integer.parseInt(optionEvent.getRpCount());
        isStopDetail = optionEvent.isStopDeatil();
        setStart(rpCount < stopCount);
    }

    @Override
    public void onInterrupt() {
        stop();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void stop() {
        setStart(false);
        EventBus.getDefault().unregister(this);
    }
}
