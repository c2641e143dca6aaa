/*
 * Wraps Objects.equals, so a null compared with a non-null is unequal.
 */
package unnamed;

import java.util.Objects;

public abstract class Equality {

    /** Null-safe equals: two nulls are equal. */
    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
