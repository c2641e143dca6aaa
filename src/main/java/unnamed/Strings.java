/*
 * String helpers; toLongOrNull turns any parse failure into null, including null text and an
 * overflow such as "9223372036854775808".
 */
package unnamed;

public abstract class Strings {

    public static boolean endsWith(String text, String suffix) {
        return text.endsWith(suffix);
    }

    /** The decimal number in the text, or null when the text is not one. */
    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
