/*
 * Runs a call that suspends exactly once. runSuspend either makes a fresh SuspendContinuation,
 * stores it in pending and suspends, or, when given its own continuation marked for resumption,
 * returns the result stored on it. pending is the only link from the owner back to the suspended
 * state.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Owns a suspending call; pending holds its continuation while the call is suspended. */
public final class Coroutines {
    public SuspendContinuation pending;

    /**
     * Suspends on the first call and returns the suspended marker. Re-entered through
     * SuspendContinuation.invokeSuspend, it returns the value the call was resumed with. The
     * flag is the call's own argument, which this call does not read.
     */
    public static Object runSuspend(Coroutines coroutines, boolean flag, BaseContinuation continuation) {
        SuspendContinuation state;
        // The sign bit of labelBits marks a resumption; subtracting Integer.MIN_VALUE clears just
        // that bit, so MIN_VALUE + 1 becomes 1.
        if (continuation instanceof SuspendContinuation
                && (((SuspendContinuation) continuation).labelBits & Integer.MIN_VALUE) != 0) {
            state = (SuspendContinuation) continuation;
            state.labelBits -= Integer.MIN_VALUE;
        } else {
            state = new SuspendContinuation(coroutines, continuation);
        }
        if (state.label == 0) {
            coroutines.pending = state;
            state.label = 1;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        return state.suspendResult;
    }
}
