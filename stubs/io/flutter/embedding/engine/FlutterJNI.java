/*
 * Stand-in for the Flutter engine's JNI bridge, which no registry here serves. It does not reach
 * an engine: it keeps each reply it is handed, per reply id, so the engine's side can be read.
 */
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterJNI {
    /** The bytes of each reply by its id; an empty reply keeps an empty array. */
    public final Map<Integer, byte[]> replies = new LinkedHashMap<>();

    /**
     * Unlike the real FlutterJNI, this stub never checks the calling thread or whether an engine
     * is attached, and always records the reply.
     */
    public void invokePlatformMessageEmptyResponseCallback(int replyId) {
        replies.put(replyId, new byte[0]);
    }

    /** Keeps the first position bytes of the buffer. */
    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer message, int position) {
        byte[] bytes = new byte[position];
        message.duplicate().position(0).get(bytes);
        replies.put(replyId, bytes);
    }
}
