/*
 * The states a camera passes through as it opens and closes.
 */
package unnamed;

/** The states of a camera. */
public enum CameraState {
    OPENING,
    OPEN,
    CLOSING,
    CLOSED
}
