/*
 * Returns a context for configuration lookups derived from the application context, matched to the
 * caller's user on API 34+ and to its attribution tag on API 30+. Results are cached under a lock,
 * keyed by those three values and held by weak reference, so an entry whose context was collected
 * is rebuilt on the next call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public abstract class ContextCache {
    public static final Object CACHE_LOCK = new Object();
    public static final HashMap<String, WeakReference<Context>> contextCache = new HashMap<>();

    public static final Context getConfigContext(Context context) {
        int userId;
        Context applicationContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 34) {
            userId = UserContexts.getUserId(context);
        } else {
            userId = 0;
        }
        String attributionTag;
        if (Build.VERSION.SDK_INT >= 30) {
            attributionTag = AttributionContexts.getAttributionTag(context);
        } else {
            attributionTag = null;
        }
        // For an application context hash of 12345 on API 29, the key is "12345-0-null", since the
        // user id falls back to 0 and the tag to null.
        String key = String.format("%d-%d-%s", context.getApplicationContext().hashCode(), userId, attributionTag);
        Context cached;
        synchronized (CACHE_LOCK) {
            WeakReference<Context> reference = contextCache.get(key);
            cached = reference != null ? reference.get() : null;
            if (cached == null) {
                if (reference != null) {
                    // Clears the entry whose context was collected before a new one is stored.
                    contextCache.remove(key);
                }
                if (Build.VERSION.SDK_INT >= 34) {
                    userId = UserContexts.getUserId(context);
                    applicationContext = UserContexts.createForUser(applicationContext, userId);
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    String contextTag = AttributionContexts.getAttributionTag(context);
                    if (!Objects.equals(contextTag, AttributionContexts.getAttributionTag(applicationContext))) {
                        // A tagged copy is made only when the tags differ, so equal tags keep the
                        // per-user context as it is.
                        applicationContext = AttributionContexts.createWithAttributionTag(applicationContext, contextTag);
                    }
                }
                contextCache.put(key, new WeakReference<>(applicationContext));
                cached = applicationContext;
            }
        }
        return cached;
    }
}
