/*
 * Chains suspending steps: each step keeps the continuation to resume once it finishes, and
 * subclasses run the step's body in invokeSuspend.
 */
package unnamed;

/** A step of a suspending call; completion is the caller's continuation. */
public abstract class BaseContinuation {
    public final BaseContinuation completion;

    protected BaseContinuation(BaseContinuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
