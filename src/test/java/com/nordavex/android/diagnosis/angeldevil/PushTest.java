/*
 * Checks the app's server traffic and push notifications against a local AppServer on port 443
 * that records the devices, profiles and errors sent to it. Opening the title or menu registers
 * the device through GCM and stores the id and flags in preferences, and those stored values
 * decide whether a later opening sends anything again. Other tests cover reported errors, the
 * medium id that picks the ad network, ApiClient's messages for a bad status or body, and the
 * notification GCMIntentService posts for each MenuAction.
 */
package com.nordavex.android.diagnosis.angeldevil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import appserver.AppServer;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The same keystore serves AppServer and the fake HttpsServer below, so the client sees the
     * same certificate from both.
     */
    private static final String KEYSTORE = "stubs/app-server.p12";

    private AppCommon app;
    private AppServer server;

    @Before
    public void setUp() {
        // The test application is AppCommon, whose preference helpers and requestMediumId are used
        // throughout.
        app = (AppCommon)RuntimeEnvironment.getApplication();
        // The registration task runs as soon as it is executed, so a test sees its end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // server stays null in tests that start none and is set to null after a manual stop, so
        // nothing is stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(String apiKey) throws Exception {
        // Only the API key varies; a key other than AppCommon.API_KEY makes the server refuse the
        // app.
        server = new AppServer(443, AppCommon.PROJECT_NUMBER, apiKey, 3, KEYSTORE);
    }

    private void installPlayServices() {
        // Installing a package named com.google.android.gms lets the app find Play services;
        // without it, registration reports an error instead.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String registrationId() throws Exception {
        // Asks GCM for the registration id so it can be matched against the keys the server
        // recorded.
        return GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
    }

    private void openTitle() {
        Robolectric.buildActivity(TitleActivity.class).setup();
    }

    @Test
    public void titleRegistersTheDeviceOnceAndAgainForANewId() throws Exception {
        startServer(AppCommon.API_KEY);
        installPlayServices();
        openTitle();
        String id = registrationId();
        // After one title opening the id is on the server and in preferences and the saved flag is
        // set; with no stored profile, nothing is sent as a profile and its flag stays false.
        assertTrue(server.devices.containsKey(id));
        assertEquals(id, app.getPrefString(app.getString(R.string.key_string_gcmRegist), ""));
        assertTrue(app.getPrefBoolean(app.getString(R.string.key_bool_gcmSelfServerSaved), false));
        assertTrue(server.profiles.isEmpty());
        assertFalse(app.getPrefBoolean(app.getString(R.string.key_bool_gcmUserProfileSaved), false));

        server.devices.clear();
        // With the id and the flag stored, a second opening sends nothing.
        openTitle();
        assertTrue(server.devices.isEmpty());

        // After an update to another version the same id is sent again.
        app.putPrefString(app.getString(R.string.key_string_appVersion), "0");
        openTitle();
        assertTrue(server.devices.containsKey(id));
        server.devices.clear();

        // A new ANDROID_ID makes GCM hand out a different id, and only that new id is registered,
        // with no error reported.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        openTitle();
        String newId = registrationId();
        assertFalse(id.equals(newId));
        assertEquals(1, server.devices.size());
        assertTrue(server.devices.containsKey(newId));
        assertTrue(server.errors.isEmpty());
    }

    @Test
    public void aStoredProfileIsSent() throws Exception {
        startServer(AppCommon.API_KEY);
        installPlayServices();
        // The profile is stored as strings and sent under sex_flag, birth_year, birth_month and
        // birth_day, which the server keys by registration id.
        app.putPrefString(app.getString(R.string.key_string_sex), "2");
        app.putPrefString(app.getString(R.string.key_string_birthYear), "1990");
        app.putPrefString(app.getString(R.string.key_string_birthMonth), "5");
        app.putPrefString(app.getString(R.string.key_string_birthDay), "20");
        openTitle();

        Map<String, String> profile = server.profiles.get(registrationId());
        assertEquals("2", profile.get("sex_flag"));
        assertEquals("1990", profile.get("birth_year"));
        assertEquals("5", profile.get("birth_month"));
        assertEquals("20", profile.get("birth_day"));
        assertTrue(app.getPrefBoolean(app.getString(R.string.key_bool_gcmUserProfileSaved), false));
    }

    @Test
    public void registrationErrorsReachTheServer() throws Exception {
        startServer(AppCommon.API_KEY);
        // Without Play services the title reports one error of type 1 that names TitleActivity.
        openTitle();
        assertEquals(1, server.errors.size());
        assertEquals("1", server.errors.get(0).get("err_type_id"));
        assertEquals("TitleActivity", server.errors.get(0).get("activity_class_name"));
        server.stop();

        // With a refused key the menu's registration reaches the server but is not stored; the
        // type 3 error carries the server's message inside the app's wrapper text, and the saved
        // flag stays false.
        startServer("another-key");
        installPlayServices();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(server.devices.isEmpty());
        assertEquals(1, server.errors.size());
        assertEquals("3", server.errors.get(0).get("err_type_id"));
        assertEquals("MenuActivity", server.errors.get(0).get("activity_class_name"));
        assertEquals("不明なレスポンスです[ invalid project number or api key ]",
                server.errors.get(0).get("error_detail"));
        assertFalse(app.getPrefBoolean(app.getString(R.string.key_bool_gcmSelfServerSaved), false));
        server.stop();
        server = null;

        // With no server at all the title still opens normally, and a direct registerDevice call
        // only records an error that hasError reports.
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        assertFalse(title.isFinishing());
        ApiClient client = new ApiClient();
        client.registerDevice(registrationId(), AppCommon.PROJECT_NUMBER, AppCommon.API_KEY, "15", "robolectric");
        assertTrue(client.hasError());
    }

    @Test
    public void splashTakesTheAdNetworkFromTheServer() throws Exception {
        startServer(AppCommon.API_KEY);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the splash to move on ensures its medium id request has finished before the
        // provider is read.
        Wait.nextStartedActivity(splash, 10000L);
        assertEquals(AdNetwork.IMOBILE, app.getAdProvider());
        server.stop();

        startServer("another-key");
        ApiClient client = new ApiClient();
        // A refused request returns 0 and keeps the server's message, and the app then falls back
        // to AdNetwork.NEND.
        assertEquals(0, client.requestMediumId(AppCommon.PROJECT_NUMBER, AppCommon.API_KEY));
        assertEquals("invalid project number or api key", client.getErrorMessage());
        app.requestMediumId();
        assertEquals(AdNetwork.NEND, app.getAdProvider());
    }

    /** A server that answers every request with the same status and body. */
    private static HttpsServer answering(int status, String body) throws Exception {
        // Binds the loopback address on port 443 with the test keystore; the root context matches
        // every path, and the Content-Length is the UTF-8 byte count of the body.
        HttpsServer fake = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        fake.setHttpsConfigurator(new HttpsConfigurator(AppServer.sslContext(KEYSTORE)));
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        return fake;
    }

    @Test
    public void apiClientReportsBadStatusAndBadJson() throws Exception {
        // A 500 status gives 0 and a message that holds the status code.
        HttpsServer fake = answering(500, "oops");
        try {
            ApiClient client = new ApiClient();
            assertEquals(0, client.requestMediumId(AppCommon.PROJECT_NUMBER, AppCommon.API_KEY));
            assertEquals("サーバアクセスエラー[ StatusCode: 500 ]", client.getErrorMessage());
        } finally {
            // Each fake is stopped in finally with no delay so the next one can bind the same
            // port.
            fake.stop(0);
        }

        // A 200 reply whose body is not JSON also gives 0, with a message that begins with the
        // JSON parse prefix.
        fake = answering(200, "medium_id=3");
        try {
            ApiClient client = new ApiClient();
            assertEquals(0, client.requestMediumId(AppCommon.PROJECT_NUMBER, AppCommon.API_KEY));
            assertTrue(client.getErrorMessage().startsWith("JSONパースエラー[ "));
        } finally {
            fake.stop(0);
        }
    }

    /**
     * The action is sent as the string form of a MenuAction value, and the service is driven by
     * calling onHandleIntent directly on the created instance.
     */
    private Notification push(int action, String url) {
        Intent intent = new Intent()
                .putExtra("message", "新しい診断が届きました")
                .putExtra("action", String.valueOf(action))
                .putExtra("url", url);
        Robolectric.buildIntentService(GCMIntentService.class).create().get().onHandleIntent(intent);
        NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent tapIntent(Notification notification) {
        // Returns the intent wrapped in the notification's contentIntent, which is what a tap
        // would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesPostANotificationThatDoesTheAction() {
        Notification top = push(MenuAction.OPEN_TOP.getValue(), null);
        assertEquals("新しい診断が届きました", top.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TitleActivity.class.getName(), tapIntent(top).getComponent().getClassName());

        Intent url = tapIntent(push(MenuAction.ACCESS_URL.getValue(), "https://example.org/news"));
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.org/news", url.getDataString());

        assertEquals(InformationActivity.class.getName(),
                tapIntent(push(MenuAction.OPEN_INFORMATION_PAGE.getValue(), null)).getComponent().getClassName());
        assertEquals(WallActivity.class.getName(),
                tapIntent(push(MenuAction.OPEN_WALL_PAGE.getValue(), null)).getComponent().getClassName());

        // The share action wraps an ACTION_SEND intent that carries the share text inside a
        // chooser.
        Intent share = tapIntent(push(MenuAction.OPEN_SHARE_SELECTION.getValue(), null));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));

        // An action value such as 99 falls back to opening the title, the same screen as OPEN_TOP.
        assertEquals(TitleActivity.class.getName(), tapIntent(push(99, null)).getComponent().getClassName());
    }

    @Test
    public void menuActionsAreFoundByValue() {
        // fromValue maps 3 to OPEN_WALL_PAGE and returns null for 6.
        assertEquals(MenuAction.OPEN_WALL_PAGE, MenuAction.fromValue(3));
        assertNull(MenuAction.fromValue(6));
    }
}
