/*
 * Robolectric tests of the library helpers, each run against the test application in app. They
 * cover chunked byte reading, cached config contexts, enum entries, the model codec's
 * registration, camera results, photo picker lookup, platform replies, scope strings and a
 * suspended call. Several tests read static state, such as Registry.bindings and the cached
 * contexts, that persists beyond a single call.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An input that hands out at most 100 bytes a read, as a socket may. */
    private static ByteInput input(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        return new ByteInput() {
            public int read(byte[] buffer, int offset, int length) {
                // Capping each read at 100 bytes forces readAllBytes to loop: 940 bytes arrive as
                // nine reads of 100 and one of 40, followed by -1.
                return in.read(buffer, offset, Math.min(length, 100));
            }

            public int read() {
                return in.read();
            }
        };
    }

    @Test
    public void readAllBytesReadsEmptyShortAndChunkedInput() throws IOException {
        // The sizes cover edge cases: 0 bytes must give an empty array, 3 bytes a single short
        // read, 128 + 512 + 300 = 940 bytes ten reads, and 128 bytes one read of 100 plus one of
        // 28.
        assertEquals(0, ByteStreams.readAllBytes(input(new byte[0])).length);
        byte[] shortInput = {1, 2, 3};
        assertArrayEquals(shortInput, ByteStreams.readAllBytes(input(shortInput)));
        byte[] long_ = new byte[128 + 512 + 300];
        // (byte) i wraps after 127, so values repeat only every 256 bytes, and a chunk copied to a
        // wrong offset changes the result unless the shift is a multiple of 256.
        for (int i = 0; i < long_.length; i++) long_[i] = (byte) i;
        assertArrayEquals(long_, ByteStreams.readAllBytes(input(long_)));
        byte[] exactlyOneChunk = new byte[128];
        assertArrayEquals(exactlyOneChunk, ByteStreams.readAllBytes(input(exactlyOneChunk)));
    }

    @Test
    public void configContextIsCachedPerAttributionTag() {
        Context first = ContextCache.getConfigContext(app);
        // The cache hands back the same instance for the same context, but a context with another
        // attribution tag gets its own entry, still carrying that tag and the app's package.
        assertSame(first, ContextCache.getConfigContext(app));
        Context tagged = ContextCache.getConfigContext(app.createAttributionContext("alerts"));
        assertNotSame(first, tagged);
        assertEquals("alerts", tagged.getAttributionTag());
        assertEquals(app.getPackageName(), tagged.getPackageName());
    }

    @Test
    public void continuationWrapperInheritsItsContext() {
        ContinuationWrapper wrapper = new ContinuationWrapper(app);
        assertSame(app, wrapper.getBaseContext());
        assertEquals(app.getPackageName(), wrapper.getPackageName());
    }

    @Test
    public void coroutineStartLoadsWithItsEntries() throws ReflectiveOperationException {
        // ENTRIES is private and static, so reflection reads it; list equality is checked element
        // by element, so it must hold values() in declaration order.
        Field entries = CoroutineStart.class.getDeclaredField("ENTRIES");
        entries.setAccessible(true);
        assertEquals(Arrays.asList(CoroutineStart.values()), entries.get(null));
    }

    @Test
    public void modelCodecRegistersThreeBindingsAndNeverEncodes() {
        // INSTANCE is read before the lookup, so by the time ModelType's list is fetched, the
        // codec has registered its three bindings, the third with tag 3.
        MessageEncoder encoder = ModelMessageCodec.INSTANCE;
        List<Binding> bindings = Registry.bindings.get(ModelType.class);
        assertEquals(3, bindings.size());
        assertEquals(3, bindings.get(2).tag);
        assertThrows(NullPointerException.class, () -> encoder.encode(null, new ValueWriter() {}));
        // A null model paired with a non-ValueWriter throws ClassCastException rather than
        // NullPointerException, so encode casts the writer before touching the model; a real model
        // with a real writer still fails the cast, so none of these inputs encodes.
        assertThrows(ClassCastException.class, () -> encoder.encode(null, "not a writer"));
        assertThrows(ClassCastException.class, () -> encoder.encode(new ModelType(), new ValueWriter() {}));
    }

    @Test
    public void openCameraResultMasksComparesAndPrints() {
        CameraError error = new CameraError(5);
        OpenCameraResult both = new OpenCameraResult(CameraState.OPEN, error, 0);
        assertEquals(both, new OpenCameraResult(CameraState.OPEN, new CameraError(5), 0));
        assertEquals(both.hashCode(), new OpenCameraResult(CameraState.OPEN, new CameraError(5), 0).hashCode());
        assertNotEquals(both, new OpenCameraResult(CameraState.OPEN, new CameraError(6), 0));
        // The third argument acts as a mask: 1 drops cameraState, 2 drops errorCode, and 3 drops
        // both, which is why (OPEN, error, 3) equals (null, null, 0).
        assertNull(new OpenCameraResult(CameraState.OPEN, error, 1).cameraState);
        assertNull(new OpenCameraResult(CameraState.OPEN, error, 2).errorCode);
        assertEquals(new OpenCameraResult(null, null, 0), new OpenCameraResult(CameraState.OPEN, error, 3));
        assertEquals("OpenCameraResult(cameraState=OPEN, errorCode=CameraError(code=5))", both.toString());
    }

    @Test
    public void photoPickerResolvesOnlyASystemPicker() {
        assertNull(PhotoPickerSupport.resolvePhotoPicker(app));
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.providers.media";
        picker.activityInfo.name = "PhotoPickerActivity";
        picker.activityInfo.applicationInfo = new ApplicationInfo();
        picker.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("androidx.activity.result.contract.action.PICK_IMAGES"), picker);
        assertEquals("PhotoPickerActivity", PhotoPickerSupport.resolvePhotoPicker(app).activityInfo.name);

        assertEquals("image/*", PhotoPickerSupport.getMimeType(new ImageOnly()));
        assertEquals("video/*", PhotoPickerSupport.getMimeType(new VideoOnly()));
        assertNull(PhotoPickerSupport.getMimeType(new AnyMedia()));
        assertThrows(IllegalStateException.class, () -> PhotoPickerSupport.getMimeType(new PickerMedia() {}));
    }

    @Test
    public void platformReplyIsSentOnce() {
        FlutterJNI engine = new FlutterJNI();
        PlatformMessageReply reply = new PlatformMessageReply(engine, 7);
        // The buffer has capacity 10 but position 3 after put, and only {4, 5, 6} is expected, so
        // reply sends the bytes before the position, not the whole capacity.
        ByteBuffer data = ByteBuffer.allocate(10).put(new byte[]{4, 5, 6});
        reply.reply(data);
        assertArrayEquals(new byte[]{4, 5, 6}, engine.replies.get(7));
        // A second reply on the same object is dropped and logged as a warning, and the stored
        // bytes stay the same.
        reply.reply(null);
        assertArrayEquals(new byte[]{4, 5, 6}, engine.replies.get(7));
        assertEquals("Reply already submitted", ShadowLog.getLogsForTag(Logs.TAG).get(0).msg);

        // A null first reply is sent as an empty array.
        new PlatformMessageReply(engine, 8).reply(null);
        assertArrayEquals(new byte[0], engine.replies.get(8));
    }

    @Test
    public void scopeSetAppendsTheSessionPairs() {
        ScopeStore session = new ScopeStore();
        ScopeSet scopes = new ScopeSet(Set.of(new Scope("alerts", "read")), session);
        assertEquals("alerts/read", scopes.getScopes());
        session.pairs.add(new Scope("staff", "42"));
        assertEquals("alerts/read staff/42", scopes.getScopes());
        // Own scopes come first as name/value entries joined by spaces, then a space and the
        // session pairs; with no own scopes, the result starts with that space.
        assertEquals(" staff/42", new ScopeSet(Set.of(), session).getScopes());

        // The writer changes session.pairs under its lock 200,000 times while this thread keeps
        // calling getScopes. HashSet iteration may throw ConcurrentModificationException during
        // changes, so the loop passes only if getScopes reads the set under the same lock, and the
        // prefix check shows the own scopes are never lost.
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 200_000; i++) {
                Scope shift = new Scope("shift", String.valueOf(i));
                synchronized (session.pairs) {
                    session.pairs.add(shift);
                }
                synchronized (session.pairs) {
                    session.pairs.remove(shift);
                }
            }
        });
        writer.start();
        while (writer.isAlive()) {
            assertTrue(scopes.getScopes().startsWith("alerts/read "));
        }
    }

    @Test
    public void suspendedCallResumesWithItsValue() {
        Coroutines owner = new Coroutines();
        // A null continuation is not a resumption, so a fresh state is made, stored in pending and
        // suspended at label 1; resuming it with "done" returns that value and leaves labelBits at
        // 0.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), Coroutines.runSuspend(owner, true, null));
        SuspendContinuation pending = owner.pending;
        assertEquals(1, pending.label);
        assertEquals("done", pending.invokeSuspend("done"));
        assertEquals(0, pending.labelBits);
    }
}
