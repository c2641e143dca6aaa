/*
 * Overrides no equals, so sets tell pairs apart only by identity.
 */
package unnamed;

/** One name/value pair of a scope. */
public final class Scope {
    public final String name;
    public final String value;

    public Scope(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
