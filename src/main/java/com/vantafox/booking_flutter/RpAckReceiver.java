/*
 * Receives the broadcast from a ringing help call's button and passes the context and the long
 * "alertId" extra, 0 when absent, to PushNotifications.acknowledgeRinging.
 */
package com.vantafox.booking_flutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushNotifications;

/** The Acknowledge action of a ringing help call: stops the ring of the alert in "alertId". */
public final class RpAckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotifications.acknowledgeRinging(context, intent.getLongExtra("alertId", 0L));
    }
}
