/*
 * Sends warnings to the platform log, all under one shared tag.
 */
package unnamed;

import android.util.Log;

public abstract class Logs {
    public static final String TAG = "RigPass";

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
