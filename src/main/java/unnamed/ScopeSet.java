/*
 * Builds the scope string from a base set formatted once at construction, plus the current pairs
 * of a ScopeStore read under that store's pair-set lock.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Joins name/value pairs into a space-separated "name/value" string, appending the pairs
 * currently held by a {@link ScopeStore}.
 */
public final class ScopeSet {
    public final String baseScopes;
    public final ScopeStore session;

    public ScopeSet(Set scopes, ScopeStore session) {
        this.baseScopes = formatScopes(scopes);
        this.session = session;
    }

    /**
     * Formats pairs in iteration order with single spaces between them, so a/1 and b/2 give "a/1
     * b/2"; an empty set gives "".
     */
    public static String formatScopes(Set scopes) {
        StringBuilder appScopes = new StringBuilder();
        Iterator iterator = scopes.iterator();
        while (iterator.hasNext()) {
            Scope scope = (Scope) iterator.next();
            appScopes.append(scope.name);
            appScopes.append('/');
            appScopes.append(scope.value);
            if (iterator.hasNext()) {
                appScopes.append(' ');
            }
        }
        return appScopes.toString();
    }

    public final String getScopes() {
        Set scopes;
        synchronized (session.pairs) {
            // Only the emptiness check uses this view; the pairs themselves are copied under a
            // second lock, so formatting runs on a snapshot.
            scopes = Collections.unmodifiableSet(session.pairs);
        }
        if (scopes.isEmpty()) {
            return this.baseScopes;
        }
        // An empty base string with session pairs gives a leading space.
        StringBuilder builder = new StringBuilder().append(this.baseScopes).append(' ');
        Set current;
        synchronized (session.pairs) {
            current = new HashSet(session.pairs);
        }
        return builder.append(formatScopes(current)).toString();
    }
}
