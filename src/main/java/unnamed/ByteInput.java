/*
 * A read may fill fewer bytes than asked, so callers loop; the tests hand out at most 100 per
 * call.
 */
package unnamed;

import java.io.IOException;

/** A source of bytes; both reads return -1 at the end. */
public interface ByteInput {
    int read(byte[] buffer, int offset, int length) throws IOException;

    int read() throws IOException;
}
