/*
 * None of the three results accepts adds. unmodifiableList is a live view of its list, and asList
 * is backed by the array, so changes to the source show through both.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Read-only lists and views. */
public abstract class ListUtils {

    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> optimizeReadOnlyList(List<T> items) {
        return Collections.unmodifiableList(items);
    }

    public static <T> List<T> asList(T[] items) {
        return Arrays.asList(items);
    }
}
