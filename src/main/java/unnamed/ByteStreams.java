/*
 * Reads an entire ByteInput into one byte array by filling a queue of chunks that grow in size,
 * then joining them. readAllBytes adds each chunk to the queue before filling it. It stops at end
 * of input or at the size limit, then hands the queue and the count of bytes actually read to
 * concatChunks, which consumes the queue.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreams {

    /**
     * Requires totalBytes to equal the bytes held by the chunks in queue order, with only the last
     * chunk used partly filled; chunks beyond that count are never read.
     */
    public static byte[] concatChunks(ArrayDeque<byte[]> buffers, int totalBytes) {
        if (buffers.isEmpty()) {
            return new byte[0];
        }

        // Fast path: the first chunk already holds every byte.
        byte[] first = buffers.remove();
        if (first.length == totalBytes) {
            return first;
        }

        int remaining = totalBytes - first.length;
        // When the first chunk holds more than totalBytes, as with 50 bytes read into a 128-byte
        // chunk, copyOf truncates, remaining becomes -78 and the loop is skipped.
        byte[] result = Arrays.copyOf(first, totalBytes);

        while (remaining > 0) {
            byte[] chunk = buffers.remove();
            int toCopy = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, totalBytes - remaining, toCopy);
            remaining -= toCopy;
        }

        return result;
    }

    public static byte[] readAllBytes(ByteInput input) throws IOException {
        final int maxArraySize = Integer.MAX_VALUE - 8;

        ArrayDeque<byte[]> buffers = new ArrayDeque<>(20);
        // highestOneBit(0) is 0, so the first chunk is 128 bytes.
        int capacity = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalBytes = 0;
        while (totalBytes < maxArraySize) {
            // Fill the next chunk.
            int chunkSize = Math.min(capacity, maxArraySize - totalBytes);
            byte[] buf = new byte[chunkSize];
            buffers.add(buf);

            int filled = 0;
            while (filled < chunkSize) {
                int nRead = input.read(buf, filled, chunkSize - filled);
                if (nRead == -1) {
                    return concatChunks(buffers, totalBytes);
                }
                filled += nRead;
                totalBytes += nRead;
            }

            // Grow the chunk size: x4 while small, then x2, saturating at the int range.
            long newSize = (long) capacity * (capacity < 4096 ? 4 : 2);
            if (newSize > Integer.MAX_VALUE) {
                capacity = Integer.MAX_VALUE;
                continue;
            }
            if (newSize < Integer.MIN_VALUE) {
                capacity = Integer.MIN_VALUE;
                continue;
            }
            capacity = (int) newSize;
        }
        // Already at max capacity; probe for a one-past-end byte to detect oversized streams.
        if (input.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatChunks(buffers, maxArraySize);
    }
}
