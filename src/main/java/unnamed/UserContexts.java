/*
 * Wraps two Context calls: the id of the user a context runs as, and a context for another user
 * id, created with no flags.
 */
package unnamed;

import android.content.Context;
import android.os.UserHandle;

/** The user a context runs as, and contexts for another user. */
public abstract class UserContexts {

    public static int getUserId(Context context) {
        return context.getUserId();
    }

    public static Context createForUser(Context context, int userId) {
        return context.createContextAsUser(UserHandle.of(userId), 0);
    }
}
