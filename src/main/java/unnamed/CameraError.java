/*
 * A value type for a camera error code: equals, hashCode and toString all derive from the code
 * alone, so two separate CameraError(5) objects are equal and hash alike as map keys.
 */
package unnamed;

/** An error of a camera; errors are equal when their codes are. */
public final class CameraError {
    public final int code;

    public CameraError(int code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraError && ((CameraError) other).code == code;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(code);
    }

    @Override
    public String toString() {
        return "CameraError(code=" + code + ")";
    }
}
