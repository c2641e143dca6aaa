package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Adds nothing to ContextWrapper; all behaviour is inherited.
 */
public final class ContinuationWrapper extends ContextWrapper {
    public ContinuationWrapper(Context popupsContext) {
        super(popupsContext);
    }
}
