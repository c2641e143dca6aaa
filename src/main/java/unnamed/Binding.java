/*
 * An immutable pair of tag and mode; Registry.register appends these to a list for each class.
 */
package unnamed;

/** One field binding of a model: its tag and how it is encoded. */
public final class Binding {
    public final int tag;
    public final EncodingMode mode;

    public Binding(int tag, EncodingMode mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
