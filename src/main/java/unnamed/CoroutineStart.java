/*
 * Four coroutine start modes, also exposed as a Kotlin entries list.
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum CoroutineStart {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;

    private static final EnumEntries ENTRIES = new EnumEntriesList(values());
}
