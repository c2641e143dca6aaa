/*
 * An immutable button made of an icon resource, a label and the PendingIntent fired on tap;
 * NotificationBuilder.build adds these in list order.
 */
package unnamed;

import android.app.PendingIntent;

/** A button of a notification. */
public final class NotificationAction {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
