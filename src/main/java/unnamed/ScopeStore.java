/*
 * A HashSet, so the pairs iterate in no fixed order.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/** A session's scope pairs; guard the set with its own lock. */
public final class ScopeStore {
    public final Set<Scope> pairs = new HashSet<>();
}
