/*
 * Callers set fields and flags, then call build to get a platform Notification for channelId.
 * build copies the fields into a Notification.Builder. It then overlays the flags, vibration,
 * defaults, sound and audio values kept on the notification field, so those values take precedence
 * over whatever the platform builder chose.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a notification's values for one channel. The icon, vibration, defaults, sound and flags
 * are set on {@link #notification}; the rest on the builder's fields.
 */
public final class NotificationBuilder {
    /**
     * This is 5 * 1024 = 5120 characters; limitCharSequence keeps the first 5120 of a longer text,
     * so 6000 characters become 5120, while null or shorter text comes back unchanged.
     */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public final List<NotificationAction> actions = new ArrayList<>();
    /**
     * Int fields left unset stay 0, which the platform reads as COLOR_DEFAULT, PRIORITY_DEFAULT
     * and VISIBILITY_PRIVATE.
     */
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public BigTextStyle style;
    public int priority;
    public String category;
    public int visibility;
    public long timeoutAfter;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Cuts a text to at most MAX_CHARSEQUENCE_LENGTH characters. */
    public static CharSequence limitCharSequence(CharSequence text) {
        if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) return text;
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    public void setStyle(BigTextStyle style) {
        this.style = style;
    }

    /**
     * Touches only the mask bits: flags 0x12 after setFlag(0x10, false) become 0x02, and
     * setFlag(0x01, true) then gives 0x03.
     */
    public void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // With false, setFullScreenIntent does not add FLAG_HIGH_PRIORITY itself; that bit can
        // still arrive through the flags merged in after build. Deprecation is suppressed for
        // setPriority and audioStreamType.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setCategory(category)
                .setVisibility(visibility)
                .setContentIntent(contentIntent)
                .setFullScreenIntent(fullScreenIntent, false);
        if (style != null) builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        // The default of 0 means the notification never times out on its own.
        if (timeoutAfter > 0) builder.setTimeoutAfter(timeoutAfter);
        for (NotificationAction action : actions) {
            builder.addAction(new Notification.Action.Builder(action.icon, action.title, action.intent).build());
        }
        Notification built = builder.build();
        // OR keeps the bits the platform builder set, so setFlag(mask, false) cannot clear a bit
        // that the builder added itself.
        built.flags |= notification.flags;
        built.vibrate = notification.vibrate;
        built.defaults = notification.defaults;
        built.sound = notification.sound;
        built.audioStreamType = notification.audioStreamType;
        built.audioAttributes = notification.audioAttributes;
        return built;
    }
}
