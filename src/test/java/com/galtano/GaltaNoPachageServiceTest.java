package com.galtano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

/** WeChat's screens, as the accessibility service receives them, built by the test. */
@RunWith(RobolectricTestRunner.class)
public class GaltaNoPachageServiceTest {
    private static final String DETAIL_UI = "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI";
    private ServiceController<GaltaNoPachageService> controller;
    private GaltaNoPachageService service;
    private MDialogActivity panel;

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        panel = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        controller = Robolectric.buildService(GaltaNoPachageService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static AccessibilityNodeInfo node(String text, boolean clickable, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(clickable);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    private void show(int type, String className, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setClassName(className);
        service.onAccessibilityEvent(event);
    }

    private void detailPage(String amount) {
        show(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, DETAIL_UI,
                node(null, false, node("张三的红包", false), node("12:30", false), node(amount, false), node("元", false)));
    }

    private String panelText(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private int hint() {
        return shadowOf(((ImageView) panel.findViewById(R.id.ivHint)).getDrawable()).getCreatedFromResId();
    }

    private void saveConfig(String rpCount, boolean isStopRpCount, boolean isStopDetail) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("rpCount", rpCount).putBoolean("isStopRpCount", isStopRpCount)
                .putBoolean("isStopDetail", isStopDetail).commit();
    }

    @Test
    public void opensNotificationPacketAndDialogThenCountsEachDetailPage() {
        service.onServiceConnected();
        assertEquals(R.drawable.start, hint());

        Notification notification = new Notification();
        notification.contentIntent = PendingIntent.getActivity(service, 0, new Intent("wechat.chat"), PendingIntent.FLAG_IMMUTABLE);
        AccessibilityEvent notified = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        notified.getText().add("张三: [微信红包]恭喜发财");
        notified.setParcelableData(notification);
        service.onAccessibilityEvent(notified);
        assertEquals("wechat.chat", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        AccessibilityNodeInfo packet = node(null, true, node("恭喜发财", false), node("领取红包", false));
        show(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "android.widget.ListView",
                node(null, false, node("你好", false), packet));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(packet).getPerformedActions());

        AccessibilityNodeInfo open = node(null, true);
        open.setContentDescription("開");
        show(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyReceiveUI",
                node(null, false, node("张三的红包", false), open));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(open).getPerformedActions());

        detailPage("0.88");
        detailPage("1.20");
        assertEquals("2", panelText(R.id.tvRpCount));
        assertEquals("2.08", panelText(R.id.tvTotalMoney));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void stopAtDetailKeepsTheDetailPageOpen() {
        saveConfig("1", false, true);
        service.onServiceConnected();
        detailPage("0.50");
        assertEquals("1", panelText(R.id.tvRpCount));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void amountThatIsNotANumberCountsNothing() {
        service.onServiceConnected();
        detailPage("--");
        assertEquals("0", panelText(R.id.tvRpCount));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void stopsAtTheLimitUntilOptionsRaiseIt() {
        saveConfig("1", true, false);
        service.onServiceConnected();
        detailPage("0.88");
        assertEquals(R.drawable.no_start, hint());
        detailPage("1.20");
        AccessibilityNodeInfo packet = node("领取红包", true);
        show(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "android.widget.ListView", packet);
        assertEquals("1", panelText(R.id.tvRpCount));
        assertTrue(shadowOf(packet).getPerformedActions().isEmpty());

        OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ((EditText) options.findViewById(R.id.tvRpCountStop)).setText("2");
        ((SwitchButton) options.findViewById(R.id.sbRpCount)).setChecked(true);
        options.findViewById(R.id.tvSave).performClick();
        assertEquals(R.drawable.start, hint());
        detailPage("1.20");
        assertEquals("2", panelText(R.id.tvRpCount));
        assertEquals(R.drawable.no_start, hint());
    }

    @Test
    public void clearOnThePanelMakesTheServiceCountFromZero() {
        service.onServiceConnected();
        detailPage("0.88");
        panel.findViewById(R.id.btnClearDate).performClick();

        panel = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        assertEquals("0", panelText(R.id.tvRpCount));
        assertEquals("0.00", panelText(R.id.tvTotalMoney));
        detailPage("1.20");
        assertEquals("1", panelText(R.id.tvRpCount));
        assertEquals("1.20", panelText(R.id.tvTotalMoney));
    }

    @Test
    public void interruptedServiceStopsAndNoLongerListens() {
        service.onServiceConnected();
        panel = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        assertEquals(R.drawable.start, hint());
        service.onInterrupt();
        assertEquals(R.drawable.no_start, hint());
        panel = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        assertEquals(R.drawable.no_start, hint());
        panel.findViewById(R.id.btnClearDate).performClick();
        detailPage("0.88");
        assertEquals("0", panelText(R.id.tvRpCount));
    }
}
