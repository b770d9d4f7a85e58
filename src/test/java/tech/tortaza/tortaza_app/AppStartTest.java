/*
 * Starts the app under Robolectric with native graphics and checks how MyApplication configures
 * WebEngage and hands it the FCM token. It also checks that MyFirebaseMessagingServices lets only
 * pushes whose source is "webengage" reach WebEngage's rendering. Big-picture images are served by
 * a local HttpServer and read back from the posted notification's extras, showing that large
 * bitmaps are downsampled. Posted notifications are found through the application's
 * NotificationManager and matched by id.
 */
package tech.tortaza.tortaza_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.webengage.sdk.android.LocationTrackingStrategy;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageConfig;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import tech.tortaza.tortaza_app.services.MyFirebaseMessagingServices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Robolectric has already created this application and run its onCreate before the test
     * starts.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Built through Robolectric's service controller, so the service's onCreate has run before any
     * message is handed to it.
     */
    private final MyFirebaseMessagingServices fcm = Robolectric.buildService(MyFirebaseMessagingServices.class).create().get();

    @Test
    public void startConfiguresWebEngageAndHandsItTheFcmToken() {
        // Runs the tasks the start posted to the main thread, such as the token callback, before
        // the config is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebEngageConfig config = WebEngage.get().getConfig();
        assertEquals(R.drawable.ic_tortaza_notification, config.getPushSmallIcon());
        assertFalse(config.isAutoGCMRegistrationFlag());
        assertEquals(LocationTrackingStrategy.DISABLED, config.getLocationTrackingStrategy());
        assertFalse(config.getDebugMode());
        assertNull("a failed token fetch sets none", WebEngage.get().getRegistrationID());

        // With this property set, a second onCreate ends with this token registered, as the assert
        // below checks.
        System.setProperty("firebase.token", "fcm-token-1");
        try {
            app.onCreate();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally so that no later test sees the token, even if onCreate throws.
            System.clearProperty("firebase.token");
        }
        assertEquals("fcm-token-1", WebEngage.get().getRegistrationID());
    }

    @Test
    public void onlyWebEngagePushesReachWebEngageAndNewTokensDo() {
        // Even with we_custom_render set, a push from another source posts nothing.
        fcm.onMessageReceived(new RemoteMessage(Map.of("source", "other", "we_custom_render", "true", "title", "A")));
        assertEquals(0, notifications().getActiveNotifications().length);
        fcm.onMessageReceived(new RemoteMessage(Map.of("source", "webengage", "we_custom_render", "true", "title", "Offer")));
        // The push's title field becomes the notification's EXTRA_TITLE.
        assertEquals("Offer", notifications().getActiveNotifications()[0].getNotification().extras.getString(NotificationCompat.EXTRA_TITLE));

        fcm.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", WebEngage.get().getRegistrationID());
    }

    @Test
    @Config(qualifiers = "xxxhdpi") // the notification keeps pictures of these sizes as they are
    public void bigPicturePushIsRenderedWithItsBitmapDownsampledPastTheLimit() throws Exception {
        // Port 0 on the loopback address takes any free port, which is read back below to build
        // the URLs.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (int width : new int[] {400, 1200}) {
            // Built per loop pass, so each context's handler captures its own bytes.
            byte[] png = png(width, 1000);
            images.createContext("/" + width + ".png", exchange -> {
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            });
        }
        images.start();
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
            // 400 x 1000 x 4 bytes is 1,600,000, under the 4,000,000 limit, so the bitmap keeps
            // its full width.
            assertEquals(400, bigPicture(base + "400.png", "1").getWidth());
            // 1200 x 1000 x 4 bytes pass 4,000,000: decoded at half size.
            assertEquals(600, bigPicture(base + "1200.png", "2").getWidth());
        } finally {
            // Stops at once without waiting for open exchanges.
            images.stop(0);
        }
    }

    /**
     * Sends a BIG_PICTURE push, then finds the notification whose id is variationId.hashCode() and
     * returns its picture. The different variation ids keep the two pushes from replacing each
     * other.
     */
    private Bitmap bigPicture(String url, String variation) {
        fcm.onMessageReceived(new RemoteMessage(Map.of("source", "webengage", "we_custom_render", "true",
                "style", "BIG_PICTURE", "bigPictureUrl", url, "variationId", variation, "title", "Sale")));
        for (android.service.notification.StatusBarNotification n : notifications().getActiveNotifications()) {
            if (n.getId() == variation.hashCode()) return (Bitmap) n.getNotification().extras.get(NotificationCompat.EXTRA_PICTURE);
        }
        // Reached when no posted notification has that id.
        throw new AssertionError("no notification");
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded width is exactly the width given here.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }
}
