/*
 * The encoding modes a Binding can carry; DEFAULT is the only one.
 */
package unnamed;

public enum EncodingMode {
    DEFAULT
}
