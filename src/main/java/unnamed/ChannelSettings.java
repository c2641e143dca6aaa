/*
 * Sets the description text of each channel. Unlike importance or sound, a channel's description
 * can still be updated after the channel exists, so these calls also take effect on a channel that
 * is registered again.
 */
package unnamed;

import android.app.NotificationChannel;

/** The descriptions the user sees for each channel in the system settings. */
public abstract class ChannelSettings {

    public static void applyRing(NotificationChannel channel) {
        channel.setDescription("Help calls that ring until they are acknowledged");
    }

    public static void applyHelp(NotificationChannel channel) {
        channel.setDescription("Help requests and alerts");
    }

    public static void applyFallback(NotificationChannel channel) {
        channel.setDescription("Other notifications");
    }
}
