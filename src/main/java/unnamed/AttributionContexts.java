/*
 * Thin wrappers over two Context calls: reading a context's attribution tag, which is null for a
 * context without one, and deriving a context that carries another tag.
 */
package unnamed;

import android.content.Context;

/** A context's attribution tag, and contexts for another tag. */
public abstract class AttributionContexts {

    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }

    public static Context createWithAttributionTag(Context context, String attributionTag) {
        return context.createAttributionContext(attributionTag);
    }
}
