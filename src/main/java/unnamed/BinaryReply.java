/*
 * PlatformMessageReply implements this, and the tests show it forwards only the first reply.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Answers one platform message; null data is an empty reply. */
public interface BinaryReply {
    void reply(ByteBuffer data);
}
