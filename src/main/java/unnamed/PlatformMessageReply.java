/*
 * Sends the reply to one platform message back through FlutterJNI under its reply id, and lets
 * only the first reply through.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlatformMessageReply implements BinaryReply {
    public final FlutterJNI flutterJni;
    public final int replyId;
    public final AtomicBoolean replied = new AtomicBoolean(false);

    public PlatformMessageReply(FlutterJNI flutterJni, int replyId) {
        this.flutterJni = flutterJni;
        this.replyId = replyId;
    }

    @Override
    public final void reply(ByteBuffer data) {
        // getAndSet lets the first call win even across threads; later calls only log a warning.
        if (this.replied.getAndSet(true)) {
            Logs.warn("Reply already submitted");
        } else if (data == null) {
            this.flutterJni.invokePlatformMessageEmptyResponseCallback(this.replyId);
        } else {
            // The buffer's position, not its remaining count, is passed as the size argument.
            this.flutterJni.invokePlatformMessageResponseCallback(this.replyId, data, data.position());
        }
    }
}
