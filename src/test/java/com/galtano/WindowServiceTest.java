/*
 * Starts WindowService under Robolectric with a StubServer serving version 1.1 of com.ais.wx.xhz,
 * and with a fake device id and Wi-Fi MAC set through shadows in setUp. Each test creates the
 * service, waits for the outcome of its usage report to be logged under the tag cq, and reads the
 * request the server recorded in its lines; the first test also clicks the floating window and
 * checks that destroying the service removes it and clears the report timer.
 */
package com.galtano;

import static com.galtano.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtano.utils.UserNumStatisUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // newFile makes an empty APK, which is enough because these tests never download it.
        server = new StubServer(folder.newFile("xhz-1.1.apk").getPath(), "com.ais.wx.xhz", "1.1", "0", "log");
        // These device id and MAC values are the ones the usage report must carry.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864512030012345");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("a4:50:46:12:34:56");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    @After
    public void tearDown() throws InterruptedException {
        server.stop();
    }

    /**
     * Matches a whole message logged under tag cq; a prefix or partial text does not count.
     */
    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cq")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the update tests, every window counts here, so the floating window is expected as the
     * first view.
     */
    private static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    public void floatingWindowOpensThePanelAndUsageIsReportedUntilDestroyed() throws Exception {
        // Phone-state permission is granted only in this test; the other one instead sets a null
        // device id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only create() is called, so the floating window and the report are expected to start
        // from onCreate alone.
        ServiceController<WindowService> controller = Robolectric.buildService(WindowService.class).create();

        TextView floatView = (TextView) windows().get(0);
        assertEquals("红包助手", floatView.getText().toString());
        floatView.performClick();
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MDialogActivity.class.getName(), panel.getComponent().getClassName());

        // The report runs in the background; des 1 is the count expected for the first report of
        // this test.
        waitFor(() -> logged("feedBackRes.des: 1"));
        String report = server.lines.get(0);
        // Each field must appear in the server's first recorded line: the servlet path, the form
        // values and the JSON answer.
        for (String field : new String[]{"/ApkAmountServlet {", "packageName=com.ais.wx.xhz", "version=1.0",
                "deviceNo=864512030012345", "mac=a4:50:46:12:34:56", "{\"code\":\"000\",\"des\":\"1\"}"}) {
            assertTrue(report, report.contains(field));
        }

        controller.destroy();
        assertTrue(windows().isEmpty());
        // The static timer is read through reflection by its field name, so renaming that field
        // breaks this check; null is expected after destroy.
        assertNull(ReflectionHelpers.getStaticField(UserNumStatisUtils.class, "mCalcUserNumTimer"));
    }

    @Test
    public void unreadableDeviceNumberIsSentEmptyAndRefused() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        ServiceController<WindowService> controller = Robolectric.buildService(WindowService.class).create();
        // With no device id the report is still sent, with an empty deviceNo, and the refusal is
        // logged as PARAM_ERR followed by a space.
        waitFor(() -> logged("PARAM_ERR "));
        assertTrue(server.lines.get(0).contains("deviceNo=,"));
        controller.destroy();
    }
}
