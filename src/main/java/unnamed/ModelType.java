package unnamed;

/** The model that ModelMessageCodec registers its bindings for. */
public final class ModelType {
}
