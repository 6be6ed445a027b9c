/*
 * Runs the app's launch path under Robolectric against the server held in ServerTest's server
 * field. It covers the launcher start filling the config, city and location singletons, the route
 * from guide to splash to main screen, the upgrade check and its download request, and the
 * services started at boot. It also checks how the asynchronous ApiRequest and the synchronous
 * HttpRequestBusiness turn a server reply into a callback outcome. The tests read shared
 * singletons and the server's store, so each one polls with StartTour.waitFor for the state it
 * needs rather than relying on timing.
 */
package net.dortalix.peace.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.service.BootReceiver;
import net.dortalix.peace.service.LocationService;
import net.dortalix.peace.service.ManagerService;
import net.dortalix.peace.ui.activity.MainFragmentActivity;
import net.dortalix.peace.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApiServer;
import standin.server.Fail;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest extends ServerTest {

    @Test
    public void startStoresConfigCitiesAndLocation() {
        // The config, city list and location arrive through separate asynchronous loads, so the
        // wait covers all three before any assertion reads them.
        StartTour.follow(StartTour.launcher());
        StartTour.waitFor(() -> ConfigManager.getInstance().getConfig() != null
                && CityManager.getInstance().getCityList() != null && CityManager.getInstance().getLocation() != null);
        // The expected string pins the query format: a leading "?&", then the city code twice,
        // once under city_code and once under city_user_in.
        assertEquals(ApiServer.url("h5/user_agreement") + "?&city_code=330100&city_user_in=330100",
                ConfigManager.getInstance().buildUrl(TypeCom.UrlType.USER_AGREEMENT));
        assertEquals(3, CityManager.getInstance().getCityList().size());
        assertEquals("杭州", CityManager.getInstance().getCurrentCity().getValue());
    }

    @Test
    public void laterStartShowsSplashImageThenMain() {
        // The first launcher start lands on the guide. Clicking its last page and following the
        // started activity walks it through, and the second launcher start below is expected to
        // reach SplashActivity instead.
        Activity guide = StartTour.follow(StartTour.launcher());
        // Splash screen data must be present before the guide is left, so that the later splash
        // start has an image to load.
        StartTour.waitFor(() -> ConfigManager.getInstance().getSplashScreens() != null);
        StartTour.clickLastGuidePage(guide);
        StartTour.follow(guide);

        // the image fades in; frames wait for the clock, as on a device, instead of moving it on
        ShadowChoreographer.setPaused(true);
        Activity splash = StartTour.follow(StartTour.launcher());
        assertTrue(splash instanceof SplashActivity);
        ImageView image = splash.findViewById(R.id.iv_splash);
        // The drawable shows that the image has loaded. Idling 1500 ms then runs the splash's
        // timed work, after which the activity it starts must be MainFragmentActivity.
        StartTour.waitFor(() -> image.getDrawable() != null);
        StartTour.idle(1500);
        assertTrue(StartTour.follow(splash) instanceof MainFragmentActivity);
    }

    @Test
    public void newerVersionShowsUpgradeDialogAndConfirmDownloads() {
        // The upgrades row added here carries version_code 2 and force_upgrade "N". The dialog
        // below shows its version_name and upgrade_remark.
        JsonObject newer = new JsonObject();
        newer.addProperty("version_code", 2);
        newer.addProperty("version_name", "2.0");
        newer.addProperty("force_upgrade", "N");
        newer.addProperty("package_url", "oss/app/peace-2.0.apk");
        newer.addProperty("upgrade_remark", "新增日记");
        server.store.table("upgrades").add(newer);

        Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StartTour.follow(main);
        // The 2500 ms idle lets the main screen's timed work run before the test waits for the
        // dialog.
        StartTour.idle(2500);
        StartTour.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：2.0", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("新增日记", ((TextView) dialog.findViewById(R.id.tv_update_remark)).getText().toString());

        dialog.findViewById(R.id.tv_update_now).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Clicking "update now" stores the DownloadManager request id under
        // upgrade_downloading_id; -1 is only the default when nothing was stored. The shadowed
        // request's URI must be package_url resolved against the server's base URL.
        long id = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("upgrade_downloading_id", -1);
        assertEquals(ApiServer.url("oss/app/peace-2.0.apk"), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void currentVersionShowsNoUpgradeDialog() {
        Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StartTour.follow(main);
        StartTour.idle(2500);
        // A one-element array lets the lambda write a result, because captured locals must be
        // effectively final. It stays null until the callback runs, and that is what the wait
        // polls.
        Integer[] code = new Integer[1];
        new CommunityBusiness().checkUpgrade(main, 1, (data, errorCode, msg) -> code[0] = errorCode);
        StartTour.waitFor(() -> code[0] != null);
        // With no newer row in the server, checkUpgrade reports error code 5020 to its callback
        // and opens no dialog.
        assertEquals(5020, (int) code[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bootStartsTheServices() {
        // The boot intent is delivered straight to the receiver. The application shadow records
        // startService calls in order, so the first must be ManagerService and the second
        // LocationService.
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ManagerService.class.getName(), first.getComponent().getClassName());
        assertEquals(LocationService.class.getName(), second.getComponent().getClassName());
    }

    /** What ApiRequest (async) and HttpRequestBusiness (sync) hand their callback for a reply. */
    private static String[] outcome(boolean sync, String url) {
        // Single slot written by whichever callback method fires; outcome polls it until it is
        // non-null.
        String[] got = new String[1];
        ResponseCallback<BaseReplyEntity> callback = new ResponseCallback<BaseReplyEntity>() {
            @Override
            public void onSuccess(BaseReplyEntity data) {
                // A success is encoded as "ok " followed by the reply's state code, e.g. "ok
                // 2999".
                got[0] = "ok " + data.getState().getCode();
            }

            @Override
            public void onFailure(StateException e) {
                // A failure is encoded as the exception code, a space, then the message, e.g.
                // "3000 参数错误".
                got[0] = e.getExceptionCode() + " " + e.getMessage();
            }
        };
        if (sync) {
            // The synchronous path blocks until the reply arrives, so it runs on its own thread
            // while this thread polls with waitFor.
            new Thread(() -> new HttpRequestBusiness().sendRequest(RuntimeEnvironment.getApplication(), url, null, BaseReplyEntity.class, callback)).start();
        } else {
            new ApiRequest().send(RuntimeEnvironment.getApplication(), url, null, BaseReplyEntity.class, callback);
        }
        StartTour.waitFor(() -> got[0] != null);
        return got;
    }

    @Test
    public void stateCodesMapToSuccessOrTheServersFailure() throws Exception {
        // Handlers that throw Fail make the server answer with that state code and message. The
        // assertions below expect 3000 to surface as a failure and 2999 to still count as success.
        server.on(ApiUrls.configUrl, call -> {
            throw new Fail(3000, "参数错误");
        });
        server.on(ApiUrls.cityInServiceUrl, call -> {
            throw new Fail(2999, "仍算成功");
        });
        // A second HttpServer on an ephemeral port (0) answers every path with 200 and a
        // plain-text body that is not the reply format, which exercises the decode-failure path.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", ex -> {
            byte[] body = "not the protocol".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        garbage.start();
        String undecodable = "http://127.0.0.1:" + garbage.getAddress().getPort() + "/";
        try {
            // Both paths run through the same three cases, so they must map replies identically.
            for (boolean sync : new boolean[] {false, true}) {
                assertEquals("3000 参数错误", outcome(sync, ApiUrls.configUrl)[0]);
                assertEquals("ok 2999", outcome(sync, ApiUrls.cityInServiceUrl)[0]);
                // Only the 1003 prefix is asserted; the message after it is not pinned.
                assertTrue(outcome(sync, undecodable)[0].startsWith("1003 "));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            garbage.stop(0);
        }
    }

    @Test
    public void noNetworkFailsWith1555WithoutCallingTheServer() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; both paths must then fail with
        // code 1555 and this exact message.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("1555 联网失败，请检查网络设置~", outcome(false, ApiUrls.configUrl)[0]);
        assertEquals("1555 联网失败，请检查网络设置~", outcome(true, ApiUrls.configUrl)[0]);
    }
}
