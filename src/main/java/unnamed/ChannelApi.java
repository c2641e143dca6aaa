/*
 * Offers a preparation hook for notification channels whose body is empty, so calling it has no
 * effect.
 */
package unnamed;

public abstract class ChannelApi {

    public static void prepare() {
        // Nothing left to do: channels need no setup beyond the API 26 check of the caller.
    }
}
