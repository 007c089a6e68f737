/*
 * Drives the option screen's update check end to end under Robolectric against a local StubServer:
 * every test but the last serves a random APK of a chosen version and force flag, starts a check,
 * then acts on the update window found among the window manager's views. The helpers share state
 * through the fields: serve() must run first so server and apkBytes are set, and the window and
 * installer assertions read them afterwards. Later tests call AisVersionUtil and
 * SimpleRetrofitLogin directly, and the last only builds a LoginService request without sending
 * it.
 */
package com.galtano;

import static com.galtano.StubServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtano.utils.AisVersionUtil;
import com.galtano.utils.LoginService;
import com.galtano.utils.SimpleRetrofitLogin;
import com.galtano.utils.StringNamesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Holds the served APK files; JUnit deletes them after each test, and newFile fails if one
     * name is used twice within a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Null until serve() runs, and again once a test stops and drops it itself; tearDown only
     * stops a server that is still referenced.
     */
    private StubServer server;
    /**
     * The 50000 random bytes last served, compared with the downloaded file and with the progress
     * bar's maximum.
     */
    private byte[] apkBytes;
    private OptionActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (server != null) {
            server.stop();
        }
    }

    /** The stub server with a newer version 1.1 of this app (this one is 1.0). */
    private void serve(String latestVersion, String force) throws Exception {
        // Seed 7 gives the same 50000 bytes every run, so a failed byte comparison can be
        // reproduced.
        apkBytes = new byte[50000];
        new Random(7).nextBytes(apkBytes);
        // The file name carries the version, so serving 1.1 yields xhz-1.1.apk, the name the
        // installer assertion expects at the download location.
        File apk = folder.newFile("xhz-" + latestVersion + ".apk");
        Files.write(apk.toPath(), apkBytes);
        // Arguments in order: APK path, package, latest version, force flag and update log; the
        // log text is what the update window is expected to show.
        server = new StubServer(apk.getPath(), "com.ais.wx.xhz", latestVersion, force, "修复了若干问题");
    }

    /** The update windows shown over other apps. */
    private static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        // Shadow.extract reaches Robolectric's record of views added to the window manager; only
        // views holding update_content_tv count, so other overlays are ignored.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.update_content_tv) != null) {
                windows.add(view);
            }
        }
        return windows;
    }

    private View updateWindowAfterCheck() throws InterruptedException {
        activity.findViewById(R.id.tvCheckUpdate).performClick();
        // The check answers asynchronously, so this polls until an update window appears and then
        // takes the first one.
        waitFor(() -> !windows().isEmpty());
        return windows().get(0);
    }

    private void assertInstallerStartedWithTheServedApk() throws Exception {
        // peekNextStartedActivity leaves the intent queued so the wait can poll;
        // getNextStartedActivity then consumes it, leaving the queue empty for later checks.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected path is fixed to version 1.1 under external storage, so only tests served
        // with 1.1 may call this helper.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "AisAppDownloadLoc/xhz-1.1.apk");
        assertEquals(downloaded.getAbsolutePath(), install.getData().getPath());
        // Byte-for-byte equality proves the whole file was written, not only that the install
        // intent points at it.
        assertArrayEquals(apkBytes, Files.readAllBytes(downloaded.toPath()));
        // Starting the installer is expected to also remove the update window.
        waitFor(() -> windows().isEmpty());
    }

    @Test
    public void upToDateVersionIsToasted() throws Exception {
        // Serving 1.0 must give the up-to-date toast and no update window.
        serve("1.0", "0");
        activity.findViewById(R.id.tvCheckUpdate).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows().size());
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        // Force flag 0 gives a normal update: the force button is hidden and btn_certain starts
        // the download.
        serve("1.1", "0");
        View window = updateWindowAfterCheck();
        assertEquals("修复了若干问题", ((TextView) window.findViewById(R.id.update_content_tv)).getText().toString());
        assertEquals(View.GONE, window.findViewById(R.id.force_update_btn).getVisibility());
        ProgressBar bar = window.findViewById(R.id.version_update_bar);
        TextView progress = window.findViewById(R.id.progress_hint_tv);

        window.findViewById(R.id.btn_certain).performClick();
        assertInstallerStartedWithTheServedApk();
        // After completion the bar's maximum equals the file size and the hint shows
        // received/total, here 50000/50000.
        assertEquals(apkBytes.length, bar.getMax());
        assertEquals("下载进度 50000/50000", progress.getText().toString());
    }

    @Test
    public void forcedUpdateShowsOnlyTheForceButton() throws Exception {
        serve("1.1", "1");
        View window = updateWindowAfterCheck();
        assertEquals(View.VISIBLE, window.findViewById(R.id.force_update_btn).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btn_certain).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btn_close).getVisibility());

        window.findViewById(R.id.force_update_btn).performClick();
        assertInstallerStartedWithTheServedApk();
    }

    @Test
    public void downloadFromAGoneServerShowsTheErrorOnTheButton() throws Exception {
        serve("1.1", "0");
        View window = updateWindowAfterCheck();
        // Stopping the server after the window is up makes the download itself fail; nulling the
        // field keeps tearDown from stopping it a second time.
        server.stop();
        server = null;
        TextView button = window.findViewById(R.id.btn_certain);
        button.performClick();
        // The failure is expected as the error text on the download button, not as a toast.
        waitFor(() -> "下载出错".equals(button.getText().toString()));
        window.findViewById(R.id.iv_close).performClick();
        assertEquals(0, windows().size());
    }

    @Test
    public void apkCheckOffersTheNewerApkWithoutLog() throws Exception {
        // Force flag 1 is served, yet the window from this entry point is expected to show the
        // no-log text and no force button.
        serve("1.1", "1");
        AisVersionUtil.checkTheLattestVersion(activity);
        waitFor(() -> !windows().isEmpty());
        View window = windows().get(0);
        assertEquals("暂无更新日志", ((TextView) window.findViewById(R.id.update_content_tv)).getText().toString());
        assertEquals(View.GONE, window.findViewById(R.id.force_update_btn).getVisibility());
        window.findViewById(R.id.btn_close).performClick();
        assertEquals(0, windows().size());
    }

    @Test
    public void serviceLaunchShowsTheUpdateWindowWithOrWithoutAForceFlag() throws Exception {
        // The second case sends an empty force flag and version 1.2, so its file is xhz-1.2.apk
        // and newFile does not clash with the first iteration's file.
        for (String[] versionAndForce : new String[][]{{"1.1", "1"}, {"1.2", ""}}) {
            serve(versionAndForce[0], versionAndForce[1]);
            AisVersionUtil.checkTheLattestScriptVersion(activity, "com.ais.wx.xhz", "1.0", StringNamesUtil.LAUNCH_SERVICE);
            waitFor(() -> !windows().isEmpty());
            assertEquals(View.VISIBLE, windows().get(0).findViewById(R.id.btn_certain).getVisibility());
            windows().get(0).findViewById(R.id.iv_close).performClick();
            // Each iteration stops its server before serve() creates the next one.
            server.stop();
        }
    }

    @Test
    public void downloadAnsweredWithAnErrorStatusShowsTheErrorAndIsNotInstalled() throws Exception {
        serve("1.1", "0");
        // The window is read at once without waiting, so this call must add it synchronously;
        // missing.apk is expected to be answered with an error status.
        AisVersionUtil.certainUpdateOrNot(activity, StringNamesUtil.REGIST_SERVER_URL_FRONT + "missing.apk");
        TextView button = windows().get(0).findViewById(R.id.btn_certain);
        button.performClick();
        waitFor(() -> "下载出错".equals(button.getText().toString()));
        // After the failure the window stays open and no installer intent is queued.
        assertEquals(1, windows().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        windows().get(0).findViewById(R.id.iv_close).performClick();
    }

    @Test
    public void requestsMadeTogetherOnOneInstanceKeepTheirOwnServlets() throws Exception {
        serve("1.1", "0");
        CountDownLatch release = new CountDownLatch(1);
        // The task blocks on the latch and so holds AsyncTask's serial executor; AsyncTask work
        // queued by the two calls below waits behind it until release.countDown(), so both are
        // pending on one SimpleRetrofitLogin at once.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                return null;
            }
        }.execute();
        // The callbacks write here: index 0 takes the version check's answer, index 1 the script
        // check's.
        Object[] answers = new Object[2];
        SimpleRetrofitLogin login = new SimpleRetrofitLogin();
        login.getNetVersionCodeServlet(result -> answers[0] = result, StringNamesUtil.REGIST_SERVER_URL_FRONT,
                StringNamesUtil.NEW_VERSION_SERVLET, "1.0");
        login.sendNewScriptVersionServlet(result -> answers[1] = result, StringNamesUtil.REGIST_SERVER_URL_FRONT,
                StringNamesUtil.NEW_SCRIPT_VERSION_SERVLET, "com.ais.wx.xhz", "1.0", "0");
        release.countDown();
        waitFor(() -> answers[1] != null);
        String apkUrl = StringNamesUtil.REGIST_SERVER_URL_FRONT + "xhz-1.1.apk";
        assertEquals(apkUrl, answers[0]);
        // The script answer is expected as URL, update log and force flag joined by semicolons,
        // here with force 0.
        assertEquals(apkUrl + ";修复了若干问题;0", answers[1]);
    }

    @Test
    public void threeArgumentGetLoginPutsTheLoginMethodInTheQuery() {
        LoginService service = new Retrofit.Builder().baseUrl(StringNamesUtil.REGIST_SERVER_URL_FRONT).build()
                .create(LoginService.class);
        // Call.request() builds the HTTP request without sending it, so the query can be checked
        // with no server answering.
        assertEquals("0", service.loginGet("user", "pwd", "0").request().url().queryParameter("loginMethod"));
    }
}
