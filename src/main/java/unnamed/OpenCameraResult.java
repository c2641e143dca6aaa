/*
 * Immutable pair of a camera state and an error, with value equality; the constructor mask can
 * null either field.
 */
package unnamed;

public final class OpenCameraResult {
    public final CameraState cameraState;
    public final CameraError errorCode;

    /**
     * Bit 1 of mask discards cameraState and bit 2 discards errorCode; mask 3 leaves both fields
     * null, and mask 0 keeps both.
     */
    public OpenCameraResult(CameraState cameraState, CameraError errorCode, int mask) {
        this.cameraState = (mask & 1) != 0 ? null : cameraState;
        this.errorCode = (mask & 2) != 0 ? null : errorCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OpenCameraResult)) return false;
        OpenCameraResult that = (OpenCameraResult) other;
        if (!Equality.equal(cameraState, that.cameraState)) return false;
        if (!Equality.equal(errorCode, that.errorCode)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = cameraState == null ? 0 : cameraState.hashCode();
        // The error contributes its code, or 0 when it is null; for example, a state hash of 0 and
        // code 5 give 0*31+5 = 5.
        result = result * 31 + (errorCode != null ? Integer.hashCode(errorCode.code) : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "OpenCameraResult(cameraState=" + cameraState + ", errorCode=" + errorCode + ")";
    }
}
