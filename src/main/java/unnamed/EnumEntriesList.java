/*
 * A list view over the given array, with no copy made. AbstractList supplies equals, hashing and
 * iteration, and its add and set throw UnsupportedOperationException, which keeps the view
 * read-only.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

import kotlin.enums.EnumEntries;

/** A read-only list over the enum constants it is given, in their order. */
public final class EnumEntriesList<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E>, RandomAccess {
    private final E[] entries;

    public EnumEntriesList(E[] entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
