package unnamed;

/** Where an encoder writes a model's values. */
public interface ValueWriter {
}
