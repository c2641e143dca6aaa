/*
 * Handles push alerts for an app that ships in admin, staff and booking variants. It picks
 * per-variant settings from the package name, reads the saved auth token, registers three
 * notification channels, and turns data payloads into either a regular alert or a ringing
 * help-call notification. State is shared through the "rp_push" preferences: "shown" ids for
 * deduplication, "ringing" ids awaiting acknowledgement, and "acked_<id>" timestamps. Ringing
 * notifications use the id 900000 + alertId % 90000 in both showAlertNotification and
 * acknowledgeRinging, so the two must stay in step. postJson sends authenticated JSON to a base
 * URL saved by the Flutter side.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.vantafox.booking_flutter.RpAckReceiver;
import com.vantafox.rigpass.flutter.R;

import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class PushNotifications {
    /**
     * Vibration patterns alternate wait and buzz times in milliseconds: this one starts at once
     * and buzzes four times for 500 ms with 200 ms gaps, for the ring channel and for ringing
     * notifications.
     */
    public static final long[] ALERT_VIBRATION = new long[]{0, 500, 200, 500, 200, 500, 200, 500};
    /**
     * Two 300 ms buzzes with a 150 ms gap, used by the help channel and by regular alerts.
     */
    public static final long[] HELP_VIBRATION = new long[]{0, 300, 150, 300};

    /**
     * Package names ending in ".admin" give ADMIN, those ending in ".staff" give STAFF, and any
     * other gives BOOKING.
     */
    public static AppType getAppType(Context context) {
        if (Strings.endsWith(context.getPackageName(), ".admin")) return AppType.ADMIN;
        return Strings.endsWith(context.getPackageName(), ".staff") ? AppType.STAFF : AppType.BOOKING;
    }

    public static String getSavedToken(Context context) {
        // Reads the preferences file written by the Flutter side, where each variant keeps its
        // token under its own key.
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        String key;
        switch (getAppType(context)) {
            case ADMIN:
                key = "flutter.p_token";
                break;
            case STAFF:
                key = "flutter.token";
                break;
            case BOOKING:
                key = "flutter.utoken";
                break;
            default:
                Checks.unreachable();
                return null;
        }
        String token = prefs.getString(key, null);
        // An empty token is treated like a missing one and returns null, so callers send no
        // Authorization header.
        return (token == null || token.length() <= 0) ? null : token;
    }

    /**
     * Cancels the ringing notification of the given alert, or of every ringing alert when
     * {@code alertId} is null, and records when each one was acknowledged.
     */
    public static void acknowledgeRinging(Context context, Long alertId) {
        NotificationHelper notifications = new NotificationHelper(context);
        SharedPreferences prefs = context.getSharedPreferences("rp_push", Context.MODE_PRIVATE);
        Set<String> ringing = CollectionUtils.toMutableSet(
                prefs.getStringSet("ringing", EmptySet.INSTANCE));
        // With an id, only that alert is handled, whether or not it is in the ringing set; with
        // null, every ringing id is handled.
        List<String> ids = alertId != null
                ? ListUtils.singletonList(String.valueOf(alertId))
                : CollectionUtils.toList(ringing);
        for (String idStr : ids) {
            Long parsed = Strings.toLongOrNull(idStr);
            if (parsed != null) {
                long id = parsed;
                // Must match the id used when the ringing notification was posted; alert 123456
                // gives 123456 % 90000 = 33456, so notification 933456.
                int nid = 900000 + (int) (id % 90000L);
                notifications.manager.cancel(null, nid);
                // This timestamp is what later stops showAlertNotification from ringing again for
                // the same alert.
                context.getSharedPreferences("rp_push", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("acked_" + id, System.currentTimeMillis())
                        .apply();
            }
            // Ids that fail to parse are still removed, so junk entries leave the set.
            ringing.remove(idStr);
        }
        context.getSharedPreferences("rp_push", Context.MODE_PRIVATE)
                .edit()
                .putStringSet("ringing", ringing)
                .apply();
    }

    public static void createNotificationChannels(Context context) {
        // Channels exist only from API 26; earlier versions take sound and vibration from each
        // notification itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        ChannelApi.prepare();
        NotificationChannel ring = ChannelFactory.createRingChannel();
        ChannelFactory.setRingFlags(ring);
        ChannelFactory.setCommonFlags(ring);
        ring.setVibrationPattern(ALERT_VIBRATION);
        // The ring channel plays the bundled rp_ring sound as an alarm, the same sound that is set
        // on ringing notifications.
        ring.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/rp_ring"),
                        new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
        ChannelFactory.setRingSound(ring);
        ChannelSettings.applyRing(ring);
        ChannelApi.prepare();
        NotificationChannel help = ChannelFactory.createHelpChannel();
        ChannelSettings.applyHelp(help);
        ChannelFactory.setCommonFlags(help);
        help.setVibrationPattern(HELP_VIBRATION);
        ChannelApi.prepare();
        NotificationChannel fallback = ChannelFactory.createFallbackChannel();
        ChannelSettings.applyFallback(fallback);
        ChannelFactory.setFallbackFlags(fallback);
        // This runs before every alert is shown; Android keeps the sound and vibration of a
        // channel once it is created, so changing them takes a new channel id.
        nm.createNotificationChannels(ListUtils.asList(new NotificationChannel[]{ring, help, fallback}));
    }

    public static boolean hasActiveSession(Context context) {
        PushSession session;
        try {
            List sessions;
            synchronized (PushSession.SESSION_LOCK) {
                // The sessions are copied under the lock and checked outside it.
                sessions = new ArrayList<>(PushSession.sessions.values());
            }
            if (!sessions.isEmpty()) {
                return true;
            }
            // With no session yet, one is started; any exception, here or while copying, counts as
            // no session.
            session = PushSession.initialize(context);
        } catch (Exception e) {
            return false;
        }
        return session != null;
    }

    public static void postJson(Context context, String path, String body) throws IOException {
        String base = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.base", null);
        if (base == null) base = "https://backend.example";
        // Strip trailing slashes so the path can be appended directly.
        int end = base.length();
        while (end > 0 && base.charAt(end - 1) == '/') end--;
        String baseClean = base.substring(0, end);
        String urlStr = baseClean + path;
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Ten seconds to connect and fifteen to read; a timeout surfaces as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json");
            String token = getSavedToken(context);
            if (token != null) conn.setRequestProperty("Authorization", "Bearer " + token);
            // A null body sends a POST with no content and no Content-Type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(Charsets.UTF_8));
                }
            }
            // Drain the response body.
            int status = conn.getResponseCode();
            // Error statuses read the error stream instead; the status itself is not checked, so
            // only I/O failures throw, never an HTTP error code.
            InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (is != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8), 8192)) {
                    char[] buf = new char[8192];
                    StringWriter sw = new StringWriter();
                    int n;
                    while ((n = reader.read(buf)) >= 0) sw.write(buf, 0, n);
                    sw.toString();
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Builds an intent that opens the app and passes the screen and alert id as extras. */
    public static PendingIntent buildOpenIntent(Context context, long alertId, String kind) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent, an empty intent is used that carries only the extras and flags.
        if (launch == null) launch = new Intent();
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch.putExtra("rp_open", kind);
        launch.putExtra("rp_alert", alertId);
        // The request code is alertId % 100000 + 1, so 123456 gives 23457; ids that share a code
        // share one PendingIntent, and FLAG_UPDATE_CURRENT gives it the newest extras.
        return PendingIntent.getActivity(context, (int) (alertId % 100000L) + 1, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows a notification for a push data payload: a ringing notification for help calls on
     * the staff app, a regular alert otherwise. Alerts already shown are skipped.
     */
    public static void showAlertNotification(Context context, LinkedHashMap data) {
        createNotificationChannels(context);
        NotificationHelper nm = new NotificationHelper(context);

        // A missing or non-numeric alertId becomes 0, which turns off deduplication and ringing
        // for this payload.
        String idStr = (String) data.get("alertId");
        long id;
        Long parsed;
        if (idStr != null && (parsed = Strings.toLongOrNull(idStr)) != null) {
            id = parsed;
        } else {
            id = 0L;
        }

        // Cancel payloads stop ringing for this alert, or for all alerts when there is no id, and
        // are handled even when notifications are disabled.
        if (Equality.equal(data.get("type"), "cancel")) {
            acknowledgeRinging(context, id > 0L ? Long.valueOf(id) : null);
            return;
        }
        // Returns before the id is recorded, so the same alert can still be shown once
        // notifications are enabled.
        if (!nm.manager.areNotificationsEnabled()) return;

        String title = (String) data.get("title");
        if (title == null) title = "RigPass";
        String body = (String) data.get("body");
        if (body == null) body = "";

        if (id > 0L) {
            SharedPreferences prefs = context.getSharedPreferences("rp_push", Context.MODE_PRIVATE);
            Set<String> shown = CollectionUtils.toMutableSet(prefs.getStringSet("shown", EmptySet.INSTANCE));
            // add returns false for an id that is already stored, which ends handling for a
            // repeated alert here.
            if (!shown.add(String.valueOf(id))) return;
            if (shown.size() > 200) {
                // Forget the oldest ids so at most 200 are remembered.
                List sorted = CollectionUtils.sortedWith(shown, new MergedComparator(3));
                // excess is how many ids leave; with 201 stored ids it is 1, and the last branch
                // removes the single first element of the sorted list.
                int excess = shown.size() - 200;
                if (excess < 0) {
                    Checks.failArgument("Requested element count " + excess + " is less than zero.");
                    return;
                }
                Iterable stale;
                // The branches take the first excess elements of the sorted list, with shortcuts
                // for none, all and exactly one.
                if (excess == 0) {
                    stale = EmptyList.INSTANCE;
                } else if (excess >= sorted.size()) {
                    stale = CollectionUtils.toList(sorted);
                } else if (excess != 1) {
                    ArrayList firstItems = new ArrayList<>(excess);
                    Iterator iterator = sorted.iterator();
                    int taken = 0;
                    while (iterator.hasNext()) {
                        firstItems.add(iterator.next());
                        taken++;
                        if (taken == excess) {
                            break;
                        }
                    }
                    stale = ListUtils.optimizeReadOnlyList(firstItems);
                } else {
                    stale = ListUtils.singletonList(CollectionUtils.first(sorted));
                }
                for (String staleId : (Iterable<String>) stale) {
                    shown.remove(staleId);
                }
            }
            // Saved before posting, so an alert whose notify call fails still counts as shown.
            prefs.edit().putStringSet("shown", shown).apply();
        }

        boolean isHelp = Equality.equal(data.get("kind"), "help");
        // The regular path runs unless this is a help call (kind "help", or urgent "1" with tag
        // "help-call") on the staff app with a positive id; kind "help" with id 7 rings on the
        // staff app but shows a regular alert on the booking app.
        if (!isHelp && (!Equality.equal(data.get("urgent"), "1") || !Equality.equal(data.get("tag"), "help-call"))
                || getAppType(context) != AppType.STAFF || id <= 0L) {
            String tag;
            if (id > 0L) {
                // A positive id gives tag "a<id>"; otherwise the payload tag is used, and failing
                // that the title.
                tag = "a" + id;
            } else {
                tag = (String) data.get("tag");
                if (tag == null) tag = title;
            }
            NotificationBuilder b = new NotificationBuilder(context, "rp_alerts_v1");
            Notification base = b.notification;
            base.icon = R.drawable.ic_stat_rigpass;
            b.color = 0xFFC6A45A;
            b.contentTitle = NotificationBuilder.limitCharSequence(title);
            b.contentText = NotificationBuilder.limitCharSequence(body);
            BigTextStyle style = new BigTextStyle();
            style.bigText = NotificationBuilder.limitCharSequence(body);
            b.setStyle(style);
            b.priority = Notification.PRIORITY_HIGH;
            // Regular alerts use the help vibration and the default sound, and go away when
            // tapped.
            base.vibrate = HELP_VIBRATION;
            base.defaults = Notification.DEFAULT_SOUND;
            b.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            String kind = (String) data.get("kind");
            // The screen to open defaults to "alerts" when the payload has no kind.
            b.contentIntent = buildOpenIntent(context, id, kind != null ? kind : "alerts");
            Notification notification = b.build();
            try {
                // The mask keeps 19 bits, so ids run from 100000 to 624287 and stay clear of the
                // ringing range that starts at 900000; alerts with the same tag replace each
                // other.
                nm.notify((tag.hashCode() & 0x7ffff) + 100000, notification);
            } catch (SecurityException ignored) {
            }
        } else if (context.getSharedPreferences("rp_push", Context.MODE_PRIVATE).getLong("acked_" + id, 0L) <= 0L) {
            Intent ackIntent = new Intent(context, RpAckReceiver.class).putExtra("alertId", id);
            // The broadcast request code is id % 100000, so id 123456 uses 23456 while its open
            // intent uses 23457.
            PendingIntent ackPi = PendingIntent.getBroadcast(context, (int) (id % 100000L), ackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent openPi = buildOpenIntent(context, id, "alerts");

            NotificationBuilder b = new NotificationBuilder(context, "rp_help_ring_v1");
            Notification base = b.notification;
            base.icon = R.drawable.ic_stat_rigpass;
            b.color = 0xFFC6A45A;
            b.contentTitle = NotificationBuilder.limitCharSequence(title);
            b.contentText = NotificationBuilder.limitCharSequence(body);
            BigTextStyle style = new BigTextStyle();
            style.bigText = NotificationBuilder.limitCharSequence(body);
            b.setStyle(style);
            b.priority = Notification.PRIORITY_MAX;
            b.category = Notification.CATEGORY_CALL;
            b.visibility = Notification.VISIBILITY_PUBLIC;
            b.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            b.setFlag(Notification.FLAG_AUTO_CANCEL, false);
            // The notification is ongoing and not cancelled on tap; on API 26+ timeoutAfter
            // removes it after 90 seconds if it is still shown.
            b.timeoutAfter = 90_000L;
            base.vibrate = ALERT_VIBRATION;
            base.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/rp_ring");
            // Sound goes to the alarm stream, both through the legacy stream type and through the
            // audio attributes.
            base.audioStreamType = AudioManager.STREAM_ALARM;
            base.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_ALARM)
                    .build();
            b.contentIntent = openPi;
            b.fullScreenIntent = openPi;
            b.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
            b.actions.add(new NotificationAction(0, "Acknowledge", ackPi));
            b.actions.add(new NotificationAction(0, "Open", openPi));
            Notification notification = b.build();
            // FLAG_INSISTENT is added after build and makes the sound repeat until the
            // notification is cancelled or opened.
            notification.flags |= Notification.FLAG_INSISTENT;
            try {
                // Uses the same id formula as acknowledgeRinging, giving 900000 to 989999 for
                // positive ids.
                nm.notify(900000 + (int) (id % 90000L), notification);
            } catch (SecurityException ignored) {
            }
            SharedPreferences ring = context.getSharedPreferences("rp_push", Context.MODE_PRIVATE);
            Set<String> ringing = CollectionUtils.toMutableSet(ring.getStringSet("ringing", EmptySet.INSTANCE));
            // Recording the id lets acknowledgeRinging(null) cancel this notification later.
            ringing.add(String.valueOf(id));
            context.getSharedPreferences("rp_push", Context.MODE_PRIVATE)
                    .edit().putStringSet("ringing", ringing).apply();
        }
    }

    /** Starts the first of the given intents that can be launched; returns false when none could. */
    public static boolean startFirstResolvableActivity(Activity activity, Intent... candidates) {
        for (Intent candidate : candidates) {
            try {
                // Adds FLAG_ACTIVITY_NEW_TASK to each candidate in place; any exception moves on
                // to the next candidate, and an empty list returns false.
                activity.startActivity(candidate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
