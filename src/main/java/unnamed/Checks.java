/*
 * Throws the standard unchecked exceptions for impossible branches and bad arguments; both methods
 * always throw and never return normally.
 */
package unnamed;

public abstract class Checks {

    /** Thrown where the code reaches a branch that no known value leads to. */
    public static void unreachable() {
        throw new IllegalStateException("Unreachable branch");
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
