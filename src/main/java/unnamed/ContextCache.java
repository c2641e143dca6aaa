package unnamed;

import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

/**
 * Caches one context per application context, user and attribution tag. Each is held weakly, so
 * the cache does not keep it alive.
 */
public abstract class ContextCache {
    public static final Object CACHE_LOCK;
    public static final HashMap contextCache = new HashMap();

    public static final Context getConfigContext(Context context) {
        int i;
        Context applicationContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 34) {
            i = UserContexts.getUserId(context);
        } else {
            i = 0;
        }
        String attributionTag;
        if (Build.VERSION.SDK_INT >= 30) {
            attributionTag = AttributionContexts.getAttributionTag(context);
        } else {
            attributionTag = null;
        }
        // Example key: "12345-0-null" below API 30 for user 0.
        String format = String.format("%d-%d-%s", new Object[]{Integer.valueOf(context.getApplicationContext().hashCode()), Integer.valueOf(i), attributionTag});
        Context context2;
        synchronized (CACHE_LOCK) {
            WeakReference reference = (WeakReference) contextCache.get(format);
            context2 = reference != null ? (Context) reference.get() : null;
            // An entry whose context was collected is removed and rebuilt. Collected entries
            // otherwise stay in the map until their key is looked up again.
            if (context2 == null) {
                if (reference != null) {
                    contextCache.remove(format);
                }
                if (Build.VERSION.SDK_INT >= 34) {
                    i = UserContexts.getUserId(context);
                    applicationContext = UserContexts.createForUser(applicationContext, i);
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    String attributionTag2 = AttributionContexts.getAttributionTag(context);
                    // A new attribution context is created only when the tags differ.
                    if (!Objects.equals(attributionTag2, AttributionContexts.getAttributionTag(applicationContext))) {
                        applicationContext = AttributionContexts.createWithAttributionTag(applicationContext, attributionTag2);
                    }
                }
                contextCache.put(format, new WeakReference(applicationContext));
                context2 = applicationContext;
            }
        }
        return context2;
    }

    static {
        Object obj = new Object();
        CACHE_LOCK = obj;
    }
}
