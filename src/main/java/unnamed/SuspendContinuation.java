/*
 * Holds the saved state of a suspended call in Coroutines and resumes it by calling
 * Coroutines.runSuspend with itself as the continuation.
 */
package unnamed;

import java.io.Serializable;

public final class SuspendContinuation extends BaseContinuation {
    public int label;
    public Object result;
    public Serializable serializedState;
    public Object suspendResult;
    public final Coroutines owner;
    public ContinuationDelegate continuation;
    public boolean hasResult;
    public int labelBits;

    public SuspendContinuation(Coroutines coroutines, BaseContinuation continuation) {
        super(continuation);
        this.owner = coroutines;
    }

    /** Stores the resume value, marks the continuation as resumed and re-enters the suspending call. */
    @Override
    public final Object invokeSuspend(Object result) {
        this.suspendResult = result;
        // ORing in the sign bit leaves the lower bits of labelBits as they were.
        this.labelBits |= Integer.MIN_VALUE;
        return Coroutines.runSuspend(this.owner, false, this);
    }
}
