/*
 * Exercises PushNotifications through Robolectric. Posted notifications are read back from the
 * shadow NotificationManager, and stored state from the "rp_push" and "FlutterSharedPreferences"
 * preference files. The staff and admin builds are simulated on top of the same test application,
 * and postJson is checked against a local HTTP server.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;

import com.sun.net.httpserver.HttpServer;
import com.vantafox.rigpass.flutter.R;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager shade = shadowOf(manager);

    /** The app of another build: the same app under a package name with the given suffix. */
    private Context build(String suffix) {
        // Only getPackageName changes, while preferences and system services still come from app,
        // so every build in a test shares the same saved state, channels and notification manager.
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return super.getPackageName() + suffix;
            }
        };
    }

    private static LinkedHashMap<String, String> push(String... pairs) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException,
        // and LinkedHashMap keeps the keys in the order given.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void eachBuildReadsItsOwnToken() {
        // The Flutter shared_preferences plugin keeps its values in this file under a "flutter."
        // prefix. Each build reads its own key: booking reads utoken, staff reads token, and admin
        // reads p_token, whose stored value yields null.
        prefs("FlutterSharedPreferences").edit().putString("flutter.utoken", "u1")
                .putString("flutter.token", "s1").putString("flutter.p_token", "").apply();
        assertEquals(AppType.BOOKING, PushNotifications.getAppType(app));
        assertEquals("u1", PushNotifications.getSavedToken(app));
        assertEquals(AppType.STAFF, PushNotifications.getAppType(build(".staff")));
        assertEquals("s1", PushNotifications.getSavedToken(build(".staff")));
        assertEquals(AppType.ADMIN, PushNotifications.getAppType(build(".admin")));
        assertNull(PushNotifications.getSavedToken(build(".admin")));
    }

    @Test
    public void channelsAreCreatedWithTheirSettings() {
        PushNotifications.createNotificationChannels(app);
        // Sound, alarm usage and vibration pattern are asserted here even though
        // ChannelFactory.setRingSound does nothing, so PushNotifications must set them around the
        // factory calls.
        NotificationChannel ring = manager.getNotificationChannel("rp_help_ring_v1");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, ring.getImportance());
        assertEquals("android.resource://com.vantafox.rigpass.flutter/raw/rp_ring", ring.getSound().toString());
        assertEquals(AudioAttributes.USAGE_ALARM, ring.getAudioAttributes().getUsage());
        assertArrayEquals(PushNotifications.ALERT_VIBRATION, ring.getVibrationPattern());
        assertEquals(Notification.VISIBILITY_PUBLIC, ring.getLockscreenVisibility());
        NotificationChannel help = manager.getNotificationChannel("rp_alerts_v1");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, help.getImportance());
        assertArrayEquals(PushNotifications.HELP_VIBRATION, help.getVibrationPattern());
        // The fallback channel's id is never asserted; it is recognised by its default importance
        // among the three.
        assertEquals(3, manager.getNotificationChannels().size());
        assertTrue(manager.getNotificationChannels().stream()
                .anyMatch(c -> c.getImportance() == NotificationManager.IMPORTANCE_DEFAULT));
    }

    @Test
    public void regularAlertIsShownOnce() {
        // The booking build posts a plain alert to the help channel rather than the ring channel.
        PushNotifications.showAlertNotification(app, push("alertId", "12", "title", "Gate", "body", "Open gate 3"));
        Notification n = shade.getAllNotifications().get(0);
        assertEquals("rp_alerts_v1", n.getChannelId());
        assertEquals(R.drawable.ic_stat_rigpass, n.getSmallIcon().getResId());
        assertEquals("Gate", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open gate 3", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("alerts", open.getStringExtra("rp_open"));
        assertEquals(12L, open.getLongExtra("rp_alert", 0));
        manager.cancelAll();
        // After cancelAll, the same alertId, now without a body, is posted again and nothing
        // appears, so alerts are de-duplicated by id, not by content.
        PushNotifications.showAlertNotification(app, push("alertId", "12", "title", "Gate"));
        assertEquals(0, shade.size());
    }

    @Test
    public void staffHelpCallRingsUntilAcknowledged() throws Exception {
        Context staff = build(".staff");
        PushNotifications.showAlertNotification(staff, push("alertId", "123456", "kind", "help", "title", "Help"));
        Notification n = shade.getNotification(933456);
        assertEquals("rp_help_ring_v1", n.getChannelId());
        assertEquals(Notification.CATEGORY_CALL, n.category);
        // The mask includes FLAG_AUTO_CANCEL but the expected value does not, so the ring must be
        // ongoing, insistent and high priority, and must not disappear when tapped.
        int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_INSISTENT | Notification.FLAG_HIGH_PRIORITY;
        assertEquals(flags, n.flags & (flags | Notification.FLAG_AUTO_CANCEL));
        assertNotNull(n.fullScreenIntent);
        assertEquals("Acknowledge", n.actions[0].title);
        assertEquals("Open", n.actions[1].title);
        // Ringing alerts are tracked by id in the "rp_push" preferences until acknowledged.
        assertEquals(Set.of("123456"), prefs("rp_push").getStringSet("ringing", null));

        // actions[0] is Acknowledge, whose broadcast reaches RpAckReceiver; idling the main looper
        // delivers it before the checks, which expect the notification gone, a positive acked_
        // time and an empty ringing set.
        n.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shade.getNotification(933456));
        assertTrue(prefs("rp_push").getLong("acked_123456", 0) > 0);
        assertEquals(Set.of(), prefs("rp_push").getStringSet("ringing", null));

        // Removing "shown" lifts the duplicate check, so this push is judged on its own merits; it
        // stays hidden because the alert was already acknowledged, even though it is marked urgent
        // and tagged as a help call.
        prefs("rp_push").edit().remove("shown").apply();
        PushNotifications.showAlertNotification(staff, push("alertId", "123456", "urgent", "1", "tag", "help-call"));
        assertNull(shade.getNotification(933456));
    }

    @Test
    public void cancelPushStopsOneRingOrAll() {
        Context staff = build(".staff");
        for (String id : new String[]{"1", "2", "3"}) {
            // Three ringing help calls give the cancel pushes something to remove.
            PushNotifications.showAlertNotification(staff, push("alertId", id, "kind", "help"));
        }
        PushNotifications.showAlertNotification(staff, push("type", "cancel", "alertId", "2"));
        assertNull(shade.getNotification(900002));
        assertNotNull(shade.getNotification(900001));
        // With notifications disabled, a cancel without an alertId still clears every ring, so
        // cancelling is not blocked the way showing is in the next test.
        shade.setNotificationsEnabled(false);
        PushNotifications.showAlertNotification(staff, push("type", "cancel"));
        assertEquals(0, shade.size());
    }

    @Test
    public void nothingIsShownWhenNotificationsAreOff() {
        shade.setNotificationsEnabled(false);
        PushNotifications.showAlertNotification(app, push("alertId", "5", "title", "Gate"));
        assertEquals(0, shade.size());
    }

    @Test
    public void past200ShownIdsTheOldestAreForgotten() {
        // 203 distinct ids overflow the 200-entry "shown" set by three. By string order the
        // dropped ids would be "1", "10" and "100", so "3" being gone while "4" stays shows the
        // ids are compared as numbers and the oldest are dropped.
        for (int id = 1; id <= 203; id++) {
            PushNotifications.showAlertNotification(app, push("alertId", String.valueOf(id)));
        }
        Set<String> shown = prefs("rp_push").getStringSet("shown", null);
        assertEquals(200, shown.size());
        assertFalse(shown.contains("3"));
        assertTrue(shown.contains("4") && shown.contains("203"));
    }

    @Test
    public void openIntentsActivitiesAndSessions() throws Exception {
        assertEquals(6, shadowOf(PushNotifications.buildOpenIntent(app, 100005, "alerts")).getRequestCode());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // checkActivities(true) makes startActivity throw for intents that nothing resolves, so
        // startFirstResolvableActivity returns false for the single missing intent and starts the
        // first intent in order that does resolve.
        shadowOf(app).checkActivities(true);
        Intent missing = new Intent("rp.missing");
        assertFalse(PushNotifications.startFirstResolvableActivity(activity, missing));
        Intent settings = new Intent("rp.settings");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, new android.content.pm.ResolveInfo());
        assertTrue(PushNotifications.startFirstResolvableActivity(activity, missing, settings));
        assertEquals("rp.settings", shadowOf(activity).getNextStartedActivity().getAction());

        // Clearing the static map removes any session left over from earlier tests;
        // hasActiveSession then creates the default session and still reports true on a second
        // call.
        PushSession.sessions.clear();
        assertTrue(PushNotifications.hasActiveSession(app));
        assertEquals(1, PushSession.sessions.size());
        assertTrue(PushNotifications.hasActiveSession(app));
    }

    @Test
    public void postJsonSendsTheBearerTokenToTheSavedBase() throws Exception {
        // Port 0 lets the system choose a free port, and the handler runs on the server's own
        // thread.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] seen = new String[4];
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            seen[1] = exchange.getRequestHeaders().getFirst("Authorization");
            seen[2] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[3] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Status 500 with length -1 sends no body, and postJson is expected to return without
            // throwing on it.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            prefs("FlutterSharedPreferences").edit()
                    .putString("flutter.base", "http://127.0.0.1:" + server.getAddress().getPort() + "//")
                    .putString("flutter.utoken", "t0k").apply();
            PushNotifications.postJson(app, "/api/push/ack", "{\"id\":1}");
        } finally {
            server.stop(0);
        }
        // The assertion runs after stop, so postJson must finish the request before it returns.
        assertArrayEquals(new String[]{"POST /api/push/ack", "Bearer t0k", "application/json", "{\"id\":1}"}, seen);
    }
}
