/*
 * Builds and stores binding lists for each class. bind only pairs a class with a binding and keeps
 * nothing; the pair is stored only when register appends it while holding the map's lock.
 * Registering the same binding twice stores it twice, in call order.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the bindings registered for each class. */
public abstract class Registry {
    public static final Map<Class<?>, List<Binding>> bindings = new HashMap<>();

    public static Map.Entry<Class<?>, Binding> bind(Class<?> type, Binding binding) {
        return new AbstractMap.SimpleImmutableEntry<>(type, binding);
    }

    public static void register(Map.Entry<Class<?>, Binding> entry) {
        synchronized (bindings) {
            bindings.computeIfAbsent(entry.getKey(), type -> new ArrayList<>()).add(entry.getValue());
        }
    }
}
