package com.galtano;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Answers the system's permission dialog as a user would, for every permission it asks. */
    static void answerPermissions(Activity activity, int result) {
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void launcherAsksPermissionsThenStartsTheFloatingWindowAndOpensAccessibilitySettings() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ais.wx.xhz");
        assertEquals(MDialogActivity.class.getName(), launch.getComponent().getClassName());
        MDialogActivity activity = Robolectric.buildActivity(MDialogActivity.class, launch).setup().get();
        IntentForResult ask = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Arrays.asList(READ_PHONE_STATE, READ_EXTERNAL_STORAGE), Arrays.asList(
                ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));

        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(WindowService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPermissionsToastAndStartNothing() {
        MDialogActivity activity = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("请先授权", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void enabledRedPacketServiceKeepsAccessibilitySettingsClosed() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:com.ais.wx.xhz/com.galtano.GaltaNoPachageService");
        MDialogActivity activity = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(WindowService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheStickyCountAndMoneyAndTheServiceState() {
        RPEvent rpEvent = new RPEvent();
        rpEvent.setRpcount(3);
        rpEvent.setRpTotalMoney(1.5);
        EventBus.getDefault().postSticky(rpEvent);
        MDialogActivity activity = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvRpCount)).getText().toString());
        assertEquals("1.50", ((TextView) activity.findViewById(R.id.tvTotalMoney)).getText().toString());

        ImageView hint = activity.findViewById(R.id.ivHint);
        ConfigEvent configEvent = new ConfigEvent();
        configEvent.setStart(true);
        EventBus.getDefault().post(configEvent);
        assertEquals(R.drawable.start, shadowOf(hint.getDrawable()).getCreatedFromResId());
        configEvent.setStart(false);
        EventBus.getDefault().post(configEvent);
        assertEquals(R.drawable.no_start, shadowOf(hint.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void optionOpensTheOptionsScreenAndCancelClosesThePanel() {
        MDialogActivity activity = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivityForResult();
        activity.findViewById(R.id.tvOption).performClick();
        assertEquals(OptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        MDialogActivity other = Robolectric.buildActivity(MDialogActivity.class).setup().get();
        other.findViewById(R.id.ivCancel).performClick();
        assertTrue(other.isFinishing());
    }
}
