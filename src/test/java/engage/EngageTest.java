package engage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.campaign.Plotline;
import engageserver.EngagementServer;
import host.DartSide;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the engagement SDK's tests: the app started as Android does, the stand-in server, and the channel from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngageTest {
    static final String CHANNEL = "in.co.tortaza/engagement";
    protected BinaryMessenger dart;
    protected EngagementServer server;
    /** Native-to-Dart calls on the channel: method and arguments. */
    protected final List<MethodCall> fromNative = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Cleared so that no SDK instance or Retrofit client from an earlier test carries over
        // into this one.
        Plotline.instance = null;
        network.RetrofitProvider.shortTimeoutRetrofit = null;
        network.RetrofitProvider.longTimeoutRetrofit = null;
        EngagementServer.start("examples/engage-config.json");
        server = EngagementServer.current();
        dart = DartSide.start().getFlutterEngine().getDartExecutor().getDartSide();
        // Records each native-to-Dart call and replies with a null success envelope, so the native
        // side's pending result completes.
        dart.setMessageHandler(CHANNEL, (m, r) -> {
            fromNative.add(StandardMethodCodec.INSTANCE.decodeMethodCall(m));
            r.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
        });
    }

    @After
    public void stopSdk() throws InterruptedException {
        // Lets this test's background work post what it posts before the next test resets the SDK.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Stops the event batch uploader after the drain loop, so its work does not reach the next
        // test.
        app.campaign2.EventBatchUploader.shutdownUploader();
    }

    /** Calls METHOD with the given key/value arguments and returns the reply's value. */
    protected Object call(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as alternating key and value, e.g. ("sdkKey", key, "userId", user); an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        Object[] reply = new Object[1];
        dart.send(CHANNEL, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), r -> {
            ByteBuffer b = r;
            reply[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(b);
        });
        // The reply is read after one idle of the main looper; if the native side has not replied
        // by then, call returns null.
        idle();
        return reply[0];
    }

    protected void init(String key, String user) {
        call("initializeWithBaseUrl", "sdkKey", key, "userId", user, "baseUrl", server.url);
    }

    /** Starts the stand-in server with CONFIG and initializes the SDK against it as user-7. */
    protected void start(String config) throws Exception {
        EngagementServer.start(config);
        server = EngagementServer.current();
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
    }

    /** Runs WORK off the main thread, as Room requires, and returns its result. */
    protected <T> T bg(java.util.concurrent.Callable<T> work) throws Exception {
        // get blocks until WORK finishes; an exception thrown by WORK is rethrown wrapped in
        // ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until COND holds (or 30 s have passed); returns COND. */
    protected boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        // The deadline is wall-clock time. Each pass advances the looper by 50 ms of virtual time
        // and sleeps 20 ms of real time so background threads can progress, and the last idle runs
        // whatever they posted.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        idle();
        return cond.getAsBoolean();
    }
}
