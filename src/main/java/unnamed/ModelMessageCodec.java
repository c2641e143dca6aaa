package unnamed;

public final class ModelMessageCodec implements MessageEncoder {
    public static final ModelMessageCodec INSTANCE = new ModelMessageCodec();

    static {
        Class<ModelType> clazz = ModelType.class;
        EncodingMode encodingMode = EncodingMode.DEFAULT;
        // Runs once on class load and registers three bindings for ModelType.
        Registry.register(Registry.bind(clazz, new Binding(1, encodingMode)));
        Class<ModelType> clazz2 = ModelType.class;
        EncodingMode encodingMode2 = EncodingMode.DEFAULT;
        Registry.register(Registry.bind(clazz2, new Binding(2, encodingMode2)));
        Class<ModelType> clazz3 = ModelType.class;
        EncodingMode encodingMode3 = EncodingMode.DEFAULT;
        Registry.register(Registry.bind(clazz3, new Binding(3, encodingMode3)));
    }

    @Override
    public final void encode(Object model, Object writer) {
        // Never encodes: a null value fails with a NullPointerException, anything else with a ClassCastException.
        if (model == null) {
            // The writer is cast before the throw, so a writer that is not a ValueWriter gives a
            // ClassCastException instead.
            ValueWriter valueWriter = (ValueWriter) writer;
            throw null;
        }
        throw new ClassCastException();
    }
}
