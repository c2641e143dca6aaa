/*
 * Keeps named push sessions in a static map shared by the whole process. initialize stores the
 * application context instead of the given one, so a session never holds on to an activity;
 * calling it again replaces the earlier DEFAULT_NAME entry. HashMap is not thread-safe, so every
 * access needs SESSION_LOCK.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A push session of the app; sessions holds each by name, guarded by SESSION_LOCK. */
public final class PushSession {
    public static final String DEFAULT_NAME = "default";
    public static final Object SESSION_LOCK = new Object();
    public static final Map<String, PushSession> sessions = new HashMap<>();

    public final String name;
    public final Context context;

    public PushSession(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    /** Makes the app's default session, registers it and returns it. */
    public static PushSession initialize(Context context) {
        PushSession session = new PushSession(DEFAULT_NAME, context.getApplicationContext());
        synchronized (SESSION_LOCK) {
            sessions.put(DEFAULT_NAME, session);
        }
        return session;
    }
}
