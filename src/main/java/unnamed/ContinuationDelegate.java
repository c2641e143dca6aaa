package unnamed;

/** A continuation that a suspended call hands its result on to. */
public interface ContinuationDelegate {
}
