/*
 * Creates the three notification channels (ring, help and fallback), each under a fixed id, and
 * applies flags to a channel before the caller registers it. NotificationChannel needs API 26.
 * Once a channel is registered, the system keeps its importance, sound and vibration, so these
 * settings only take effect for a channel id it has not seen yet, and changing them on devices
 * that already have the channel needs a new id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Makes the app's notification channels and sets their flags. */
public abstract class ChannelFactory {
    public static final String RING_CHANNEL_ID = "rp_help_ring_v1";
    public static final String HELP_CHANNEL_ID = "rp_alerts_v1";
    public static final String FALLBACK_CHANNEL_ID = "rp_default_v1";

    /**
     * Ring and help use IMPORTANCE_HIGH, so their notifications can appear over the current
     * screen; the fallback channel stays at IMPORTANCE_DEFAULT.
     */
    public static NotificationChannel createRingChannel() {
        return new NotificationChannel(RING_CHANNEL_ID, "Help calls", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createHelpChannel() {
        return new NotificationChannel(HELP_CHANNEL_ID, "Alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createFallbackChannel() {
        return new NotificationChannel(FALLBACK_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** A ringing help call shows in full on the lock screen. */
    public static void setRingFlags(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void setCommonFlags(NotificationChannel channel) {
        channel.enableVibration(true);
        channel.enableLights(true);
    }

    public static void setRingSound(NotificationChannel channel) {
        // Nothing left to do: the caller sets the ring sound with its alarm attributes.
    }

    public static void setFallbackFlags(NotificationChannel channel) {
        // Nothing left to do: the fallback channel keeps the system's default flags.
    }
}
