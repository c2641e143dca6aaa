/*
 * Takes the model and the writer as Object, so mismatched types fail only at runtime.
 */
package unnamed;

public interface MessageEncoder {
    void encode(Object model, Object writer);
}
