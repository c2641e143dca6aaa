package unnamed;

/**
 * Adds nothing to ContextBase; all behaviour is inherited.
 */
public final class ContinuationWrapper extends ContextBase {
    public ContinuationWrapper(ContextArg popupsContext) {
        super(popupsContext);
    }
}
