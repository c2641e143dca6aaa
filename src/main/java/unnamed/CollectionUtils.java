/*
 * Copying helpers: each returns a new collection, so later changes to the result leave the input
 * untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Plain copies of collections; the input is never changed. */
public abstract class CollectionUtils {

    public static <T> Set<T> toMutableSet(Collection<? extends T> items) {
        // LinkedHashSet drops duplicates and keeps first-seen order, so [b, a, b] becomes {b, a}.
        return new LinkedHashSet<>(items);
    }

    public static <T> List<T> toList(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }

    public static <T> List<T> sortedWith(Collection<? extends T> items, Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(comparator);
        return sorted;
    }

    public static <T> T first(List<T> items) {
        // Throws IndexOutOfBoundsException on an empty list.
        return items.get(0);
    }
}
