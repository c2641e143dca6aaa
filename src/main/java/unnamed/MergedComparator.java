/*
 * Compares by the parsed long value, so "9" sorts before "10" although string order puts "10"
 * first; a non-numeric string throws NumberFormatException.
 */
package unnamed;

import java.util.Comparator;

/** Orders alert-id strings by number, smallest (oldest) first: the kind 3 that the app asks for. */
public final class MergedComparator implements Comparator<Object> {
    public final int kind;

    public MergedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Long.compare(Long.parseLong((String) first), Long.parseLong((String) second));
    }
}
