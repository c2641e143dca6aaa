/*
 * Registers three bindings for ModelType when the class loads, and exposes a single encoder whose
 * encode call always throws.
 */
package unnamed;

public final class ModelMessageCodec implements MessageEncoder {
    public static final ModelMessageCodec INSTANCE = new ModelMessageCodec();

    static {
        Registry.register(Registry.bind(ModelType.class, new Binding(1, EncodingMode.DEFAULT)));
        Registry.register(Registry.bind(ModelType.class, new Binding(2, EncodingMode.DEFAULT)));
        Registry.register(Registry.bind(ModelType.class, new Binding(3, EncodingMode.DEFAULT)));
    }

    @Override
    public final void encode(Object model, Object writer) {
        // Never encodes: a null value fails with a NullPointerException, anything else with a ClassCastException.
        if (model == null) {
            // With a null model the writer cast runs first, so a writer that is not a ValueWriter
            // gives a ClassCastException instead.
            ValueWriter valueWriter = (ValueWriter) writer;
            throw null;
        }
        throw new ClassCastException();
    }
}
