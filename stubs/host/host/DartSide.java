// Stand-in for the Dart side of the app (the Flutter UI is not in this repository): it starts the
// app under Robolectric as its manifest says, then plays the script given as -Dscript=FILE, one
// step a line (README lists the steps), printing every reply and every message that the native
// side sends to Dart.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.capture.MediaUtils;
import app.dorvozo.DorvoZoManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import tech.tortaza.tortaza_app.MainActivity;
import tech.tortaza.tortaza_app.services.MyFirebaseMessagingServices;
import upiserver.UpiBankServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PageLoadingWebView.class)
public class DartSide {
    private final List<Activity> activities = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> started = new HashMap<>();
    private final List<SubscriptionInfo> sims = new ArrayList<>();
    private BinaryMessenger dart;

    @Test
    public void play() throws Exception {
        // Frames come every 16 ms of clock, as on a device: an animation lasts its time, not one idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Matcher setting = Pattern.compile("\\$\\{([^}]+)}").matcher(line);
            while (setting.find()) line = line.replace(setting.group(), System.getProperty(setting.group(1), ""));
            System.out.println("> " + line);
            if (dart == null && !line.startsWith("server ")) { // the app starts after the servers it reaches at start
                activities.add(start());
                dart = ((MainActivity) activities.get(0)).getFlutterEngine().getDartExecutor().getDartSide();
            }
            step(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
            idle(50); // a few frames pass after each step: the screen is drawn, and what waited for it runs
        }
    }

    private void step(String verb, String rest) throws Exception {
        String[] a = rest.split(" ", 3);
        switch (verb) {
            case "call": // call CHANNEL METHOD [JSON]
                dart.send(a[0], StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(a[1], json(a, 2))),
                        r -> print("reply " + a[0] + " " + a[1], envelope(r)));
                break;
            case "send": // send CHANNEL CODEC [JSON]
                MessageCodec<Object> codec = codec(a[1]);
                dart.send(a[0], codec.encodeMessage(json(a, 2)), r -> print("reply " + a[0], codec.decodeMessage(r)));
                break;
            case "listen": // listen CHANNEL: events arrive as messages on the channel
                dart.setMessageHandler(a[0], (m, r) -> print("event " + a[0], m == null ? "end of stream" : envelope(m)));
                dart.send(a[0], StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)),
                        r -> print("reply " + a[0] + " listen", envelope(r)));
                break;
            case "handle": // handle CHANNEL method|CODEC [JSON reply]: Dart's handler of native calls
                if (a[1].equals("method")) {
                    dart.setMessageHandler(a[0], (m, r) -> {
                        MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(m);
                        print("native call " + a[0] + " " + call.method, call.arguments);
                        r.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(json(a, 2)));
                    });
                } else {
                    MessageCodec<Object> c = codec(a[1]);
                    dart.setMessageHandler(a[0], (m, r) -> {
                        print("native message " + a[0], c.decodeMessage(m));
                        r.reply(c.encodeMessage(json(a, 2)));
                    });
                }
                break;
            case "view": // view TYPE ID [JSON]: Dart creates a platform view
                View view = ((MainActivity) activities.get(0)).getFlutterEngine().getPlatformViewsController()
                        .createView(activities.get(0), a[0], Integer.parseInt(a[1]),
                                StandardMessageCodec.INSTANCE.encodeMessage(json(a, 2))).getView();
                ((MainActivity) activities.get(0)).getContainer().addView(view);
                break;
            case "server": // server CLASS [ARGS]: starts a stand-in server, which sets its address as a setting
                Class.forName(a[0]).getMethod("start", String.class).invoke(null, rest.contains(" ") ? rest.split(" ", 2)[1] : "");
                break;
            case "wait": // wait MS
                idle(Long.parseLong(rest));
                break;
            case "sms": // sms TEXT: Play services' SMS Retriever delivers a message
                Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
                sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
                sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, rest);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
                // The app sends this broadcast itself, so it is granted
                // SmsRetriever.SEND_PERMISSION first; on a device Play services sends it and holds
                // that permission.
                RuntimeEnvironment.getApplication().sendBroadcast(sms);
                break;
            case "push": // push JSON: FCM delivers a data message
                Map<String, String> data = new HashMap<>();
                JSONObject o = new JSONObject(rest);
                for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                    String key = k.next();
                    data.put(key, o.getString(key));
                }
                // Each push builds a fresh service instance and calls onMessageReceived directly
                // on the calling thread; FCM calls it on a background thread of its running
                // service.
                Robolectric.buildService(MyFirebaseMessagingServices.class).create().get().onMessageReceived(new RemoteMessage(data));
                break;
            case "token": // token TOKEN: FCM issues a new token
                Robolectric.buildService(MyFirebaseMessagingServices.class).create().get().onNewToken(rest);
                print("WebEngage token", WebEngage.get().getRegistrationID());
                break;
            case "notifications": // what the notification shade shows
                for (StatusBarNotification n : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
                    Bitmap picture = (Bitmap) n.getNotification().extras.get(Notification.EXTRA_PICTURE);
                    print("notification " + n.getId(), n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                            + (picture == null ? "" : " picture " + picture.getWidth() + "x" + picture.getHeight()));
                }
                break;
            case "tap": // tap TEXT
                tap(rest);
                break;
            case "touch": // touch X Y [X2 Y2 MS]: a finger on the top window: a tap, or a swipe to X2 Y2 over MS ms
                String[] t = (rest + " " + rest + " 50").split(" ");
                touch(Float.parseFloat(t[0]), Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]), Long.parseLong(t[4]));
                break;
            case "type": // type TEXT: into the focused field
                View focused = top().getWindow().getDecorView().findFocus();
                ((EditText) (focused instanceof EditText ? focused : find(EditText.class))).append(rest);
                break;
            case "back":
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "png": // png FILE: what is on screen
                png(rest);
                break;
            case "sim": // sim ID NUMBER CARRIER: a SIM is put in the phone
                sims.add(SubscriptionInfoBuilder.newBuilder().setId(Integer.parseInt(a[0])).setNumber(a[1]).setCarrierName(a[2]).buildSubscriptionInfo());
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(sims);
                break;
            case "grant": // grant PERMISSION...: the user allows what the app asks for
                for (String p : rest.split(" ")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + p);
                break;
            case "bind-sms": // bind-sms FROM: the phone's last SMS, sent from number FROM, reaches the bank
                ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
                for (SubscriptionInfo sim : sims) if (sent == null) sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(sim.getSubscriptionId())).getLastSentTextMessageParams();
                bindingSms(sent, rest);
                break;
            case "lite": // lite ACCREF: the phone's UPI-Lite wallet holds account ACCREF, to be synced
                DorvoZoManager.checkDorvoZoState(rest, null, synced -> { });
                break;
            case "native": // native TAG [TEXT]: the host app's native view tagged TAG shows TEXT on screen; without TEXT it is gone
                ViewGroup screen = ((MainActivity) activities.get(0)).getContainer();
                TextView nativeView = screen.findViewWithTag(a[0]);
                if (nativeView == null && a.length > 1) {
                    nativeView = new TextView(activities.get(0));
                    nativeView.setTag(a[0]);
                    nativeView.setPadding(40, 40, 40, 40);
                    nativeView.setBackgroundColor(Color.LTGRAY);
                    FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                    at.topMargin = 40 + 110 * screen.getChildCount();
                    screen.addView(nativeView, at);
                }
                nativeView.setVisibility(a.length > 1 ? View.VISIBLE : View.GONE);
                if (a.length > 1) nativeView.setText(rest.split(" ", 2)[1]);
                break;
            case "media": // media URL WIDTH HEIGHT: the phone's media framework reads this size from the video the app saved for URL
                String saved = MediaUtils.getVideoFilePath(RuntimeEnvironment.getApplication(), a[0]);
                ShadowMediaMetadataRetriever.addMetadata(saved, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, a[1]);
                ShadowMediaMetadataRetriever.addMetadata(saved, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, a[2]);
                break;
            case "home": // the user leaves the app
                // Only onPause and onStop are called; on a device the system also calls
                // onSaveInstanceState as the app is left.
                new Instrumentation().callActivityOnPause(top());
                new Instrumentation().callActivityOnStop(top());
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    /** Starts the app as Android does: its content providers, then the launcher activity. */
    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // View animations run as on a device (Robolectric's stand-in runner fails on a window's root view).
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // The device has no Google Play services: its advertising-id service cannot be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The network and the phone do their part for a binding SMS: it reaches the bank, lands in the sent box, is reported sent and delivered. */
    public static void bindingSms(ShadowSmsManager.TextSmsParams sms, String from) throws Exception {
        UpiBankServer.smsReceived(from, sms.getDestinationAddress(), sms.getText());
        RoboCursor sent = new RoboCursor();
        sent.setColumnNames(List.of("_id", "address", "date", "body"));
        sent.setResults(new Object[][]{{1L, sms.getDestinationAddress(), System.currentTimeMillis(), sms.getText()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://sms/sent"), sent);
        sms.getSentIntent().send(Activity.RESULT_OK);
        sms.getDeliveryIntent().send(Activity.RESULT_OK);
    }

    /** Runs the main looper for MS milliseconds of clock, letting background threads work as long too. */
    private void idle(long ms) throws InterruptedException {
        long left = ms;
        do {
            long step = Math.min(left, 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(step);
            left -= step;
            startActivities();
        } while (left > 0);
        shadowOf(Looper.getMainLooper()).idle();
        startActivities();
    }

    /** Starts the activities the app asked for, as the system would. */
    private void startActivities() {
        Intent next;
        Application app = RuntimeEnvironment.getApplication();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Such an intent is only printed and dropped; on a device the system would open a
            // matching app, and where none matches, the app's own startActivity call would throw
            // ActivityNotFoundException.
            if (next.getComponent() == null) { // no activity here answers it (a browser, settings ...)
                System.out.println("< the system is asked for " + next.getAction() + " " + next.getData());
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Only onPause reaches the activity that is left behind; on a device the system
                // also stops an activity once a new one covers it, so code in its onStop does not
                // run here.
                if (!activities.isEmpty()) new Instrumentation().callActivityOnPause(top()); // the screen it leaves
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                started.put(controller.get(), controller);
                activities.add(controller.get());
                System.out.println("< started " + type.getSimpleName());
            } catch (Exception e) {
                System.out.println("< could not start " + next + ": " + e);
            }
        }
        boolean ended = false; // the system ends a finished activity and resumes the one beneath
        for (Activity finished : activities) if (finished.isFinishing() && started.containsKey(finished)) ended = started.remove(finished).pause().stop().destroy() != null;
        activities.removeIf(Activity::isFinishing);
        if (ended && !activities.isEmpty()) new Instrumentation().callActivityOnResume(top());
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    private static List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    /** Taps the view that shows TEXT: the click goes to it or its nearest clickable parent, as a touch does. */
    public static void tap(String text) {
        View target = find(text);
        if (target == null) throw new AssertionError("nothing on screen shows: " + text);
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        // performClick runs the click handling only and dispatches no touch events, so touch
        // listeners and pressed states that a real finger would trigger do not run here.
        if (target.isEnabled()) target.performClick();
        else System.out.println("< not enabled: " + text); // a touch on a disabled view clicks nothing
    }

    /** A finger put down at X Y on the top window, moved to X2 Y2 and lifted after MS ms. */
    public static void touch(float x, float y, float x2, float y2, long ms) {
        View root = windows().get(windows().size() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only four move events lie between down and up, spread evenly over MS ms; a device's
        // touch screen reports far more moves in a swipe.
        for (int i = 1; i < 5; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    public static View find(String text) {
        for (int i = windows().size() - 1; i >= 0; i--) {
            View v = find(windows().get(i), text, null);
            if (v != null) return v;
        }
        return null;
    }

    public static View find(Class<?> type) {
        for (int i = windows().size() - 1; i >= 0; i--) {
            View v = find(windows().get(i), null, type);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text, Class<?> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type != null ? type.isInstance(v)
                : v instanceof TextView && text.contentEquals(((TextView) v).getText())
                        || text.equals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void png(String file) throws Exception {
        View first = windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View w : windows()) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("< saved " + file);
    }

    @SuppressWarnings("unchecked")
    private static MessageCodec<Object> codec(String name) throws Exception {
        switch (name) {
            case "standard": return StandardMessageCodec.INSTANCE;
            case "json": return JSONMessageCodec.INSTANCE;
            default: return (MessageCodec<Object>) Class.forName(name).getDeclaredConstructor().newInstance();
        }
    }

    private static Object envelope(ByteBuffer reply) {
        if (reply == null) return "not implemented";
        try {
            return StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
        } catch (FlutterException e) {
            return "error " + e.code + ": " + e.getMessage() + " " + e.details;
        }
    }

    private static void print(String what, Object value) {
        System.out.println("< " + what + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
    }

    /** Part I of A as JSON turned into Java values (maps, lists, strings, numbers), or null. */
    private static Object json(String[] a, int i) {
        try {
            return a.length > i ? java(new JSONTokener(a[i]).nextValue()) : null;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad JSON: " + a[i], e);
        }
    }

    private static Object java(Object v) throws Exception {
        if (v instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> k = ((JSONObject) v).keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, java(((JSONObject) v).get(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(java(((JSONArray) v).get(i)));
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }
}
