/*
 * Static helpers for sizing, placing and loading media views. They convert between dp and pixels
 * using the system display density, read the root view size of an activity, and build file paths
 * from SHA-256 hashes of media URLs. They also fill `{{ user.key }}` placeholders from a variables
 * map, test whether a rect reaches into the root area, and load images through Glide and
 * animations through Lottie. Many methods catch exceptions, print them, and return null, an empty
 * list or a default instead of throwing. `isRectVisible` depends on `getRootWidth` and
 * `getRootHeight`, which fall back to the screen size; `createImageView` and `addMediaView` load
 * through `loadImageWithOptions`.
 */
package app.capture;

import app.campaign.CampaignTrigger;
import app.campaign.Plotline;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.debug.DebugLog;
import app.debug.LottieCache;
import app.flow.TextStyle;

import com.bumptech.glide.load.engine.GlideException;

import com.airbnb.lottie.LottieDrawable;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class MediaUtils {

    /**
     * `Resources.getSystem()` gives the system's display metrics, not those of any app context or
     * window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Divides by the display density. For example, 300 px at density 3.0 gives 100 dp.
     */
    public static float pixelsToDp(float px) {

        float density = Resources.getSystem().getDisplayMetrics().density;

        return px / density;
    }

    public static float getScreenWidthDp() {

        return pixelsToDp(MediaUtils.getScreenWidth());
    }

    public static float getScreenHeightDp() {

        return pixelsToDp(MediaUtils.getScreenHeight());
    }

    // Maps a Gravity value to an alignment code
    public static int gravityToAlignment(int gravity) {

        // Only exact values match, so combined flags such as `TOP | START` fall to the default.
        // CENTER and BOTTOM both yield 1, TOP yields 3, START yields 2 and END yields 0.
        switch (gravity) {
            case Gravity.CENTER:
                return 1;
            case Gravity.TOP:
                return 3;
            case Gravity.BOTTOM:
                return 1;
            case Gravity.START:
                return 2;
            case Gravity.END:
                return 0;
            default:
                DebugLog.log("Gravity must have be CENTER, START, END, TOP or BOTTOM. Setting Default CENTER");

                return 1;
        }
    }

    public static int getColorCompat(Context c, int id) {

        return c.getColor(id);

    }

    public static void setViewWidth(View v, float widthDp) {

        // The dp width is converted to pixels; the cast truncates toward zero, e.g. 120.9 px
        // becomes 120.
        int width = (int) dpToPixels(widthDp);

        // Get current layout params
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            // With no params yet, new ones take the current height, which is 0 before the view has
            // been laid out.
            params = new ViewGroup.LayoutParams(width, v.getHeight());
        } else {
            params.width = width;
        }
        v.setLayoutParams(params);
    }

    public static void setViewX(View v, int xPx) {

        v.setX(xPx);
    }

    public static void setViewY(View v, int yPx) {

        v.setY(yPx);
    }

    /**
     * Returns a path under `storyVideos` in the app's files directory, named by the SHA-256 hex of
     * the URL plus its extension. The same URL always maps to the same file name, for example
     * `a/clip.mp4` becomes `<filesDir>/storyVideos/<64 hex chars>.mp4`. The method returns null
     * for a null or empty URL, or when the folder cannot be created.
     */
    public static String getVideoFilePath(final Context context,
                                          String videoUrl) {

        if (videoUrl == null || videoUrl.isEmpty()) {
            return null;
        }

        File filesDir = context.getFilesDir();

        File storyVideosFolder = new File(filesDir, "storyVideos");

        if (!storyVideosFolder.exists()) {

            boolean success = storyVideosFolder.mkdirs();

            if (!success) {

                return null;
            }
        }

        String hashedUrl = MediaUtils.sha256Hex(videoUrl);

        String fileExtension = MediaUtils.getFileExtension(videoUrl);

        return filesDir + "/storyVideos/" + hashedUrl + "." + fileExtension;
    }

    /**
     * Splits on every dot and returns the last segment, for example `a/b/clip.mp4` gives `mp4`.
     * Text with no dot gives null.
     */
    public static String getFileExtension(String videoUrl) {

        String[] videoUrlComponents = videoUrl.split("\\.");

        if (videoUrlComponents.length < 2) {

            return null;
        }

        return videoUrl.split("\\.")[videoUrlComponents.length - 1];
    }

    /**
     * The view must already carry `FrameLayout.LayoutParams`, or the cast throws
     * `ClassCastException`. Width and height both get `sizePx`, so the view becomes square.
     */
    public static void setViewSizeAndMargins(View view, int sizePx, int topMarginPx, int rightMarginPx, int bottomMarginPx, int leftMarginPx) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        params.width = sizePx;
        params.height = sizePx;

        // `setMargins` takes left, top, right, bottom, while this method's arguments come in top,
        // right, bottom, left order.
        params.setMargins(leftMarginPx, topMarginPx, rightMarginPx, bottomMarginPx);

        view.setLayoutParams(params);
    }

    /**
     * Measures the root view of the given activity, or of the activity `CampaignTrigger` resolves
     * from a non-activity context. The `level` argument allows only one retry. Any exception along
     * the chain, such as a null activity, returns the full screen height instead.
     */
    public static int getRootHeight(Context context, int level) {
        try {
            Activity activity;

            if (context instanceof Activity) {

                activity = (Activity) context;

            } else {

                activity = CampaignTrigger.getCurrentActivity(context);

            }

            Window window = activity.getWindow();

            View decorView = window.getDecorView();

            FrameLayout contentLayout = decorView.findViewById(android.R.id.content);

            View rootView = contentLayout.getRootView();

            int rootHeight = rootView.getHeight();


            // A height of zero or less means the view has not been laid out yet. On the first call
            // (level 0) the method retries once with the activity from `Plotline`, at level 1.
            // That second call returns whatever height it reads.
            if (rootHeight <= 0 && level <= 0) {

                Activity currentActivity = Plotline.getInstance().getCurrentActivity();

                return getRootHeight(currentActivity, level + 1);
            }

            return rootHeight;

        } catch (Exception exception) {

            return getScreenHeight();

        }
    }

    /**
     * Mirrors `getRootHeight` for width: one retry through `Plotline` when the width is zero or
     * less, and the screen width on any exception.
     */
    public static int getRootWidth(Context context, int level) {
        try {
            Activity activity;

            if (context instanceof Activity) {

                activity = (Activity) context;

            } else {

                activity = CampaignTrigger.getCurrentActivity(context);

            }

            Window window = activity.getWindow();

            View decorView = window.getDecorView();

            FrameLayout contentLayout = decorView.findViewById(android.R.id.content);

            View rootView = contentLayout.getRootView();

            int rootWidth = rootView.getWidth();

            if (rootWidth <= 0 && level <= 0) {

                Activity currentActivity = Plotline.getInstance().getCurrentActivity();

                return getRootWidth(currentActivity, level + 1);
            }

            return rootWidth;

        } catch (Exception exception) {

            return getScreenWidth();

        }
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Encodes each digest byte as two lowercase hex digits, giving 64 characters. `s.getBytes()`
     * uses the platform default charset.
     */
    public static String sha256Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(s.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with `0xff` turns a negative byte into 0–255 before conversion. For
                // example, byte 0x0a becomes `a`, and the padding on the next line makes it `0a`.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0'); // leading zero
                }
                sb.append(hex);
            }
            return sb.toString(); // 64 chars
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    // returns (hashed name, file extension)
    public static Pair<String, String> hashedNameAndExtension(String url) {
        // Returns null when the URL has no dot. Otherwise the extension is the last dot-separated
        // segment, as in `getFileExtension`.
        String fileExtension = null;

        String[] nameParts = url.split("\\.");

        if (nameParts.length < 2) {
            return null;
        }

        String hashedUrl = sha256Hex(url);

        if (hashedUrl.length() > 64) {
            hashedUrl = hashedUrl.substring(hashedUrl.length() - 64);
        }

        hashedUrl = hashedUrl.trim();
        hashedUrl = hashedUrl.replaceAll("[/\\-:]", "");


        fileExtension = nameParts[nameParts.length - 1];

        return Pair.create(hashedUrl, fileExtension);
    }

    /**
     * Builds a path from one fixed base name in the app's files directory plus the URL's
     * extension. Every URL with the same extension therefore gets the same path. The method
     * returns null for a null URL or one without a dot.
     */
    public static String getLocalPath(Context context, String url) {

        if (url == null) {

            return null;
        }

        String[] nameParts = url.split("\\.");

        if (nameParts.length < 2) {
            return null;
        }

        String fileExtension = url.split("\\.")[nameParts.length - 1];

        return context.getFilesDir() + "/" + "FCD9AHG11" + "." + fileExtension;
    }

    /**
     * Collects the trimmed key of each `{{ user.key ... }}` placeholder in order of appearance,
     * keeping duplicates. For example, `{{ user.name }} and {{ user.name | default: 2 }}` gives
     * `[name, name]`. A null `text` throws inside the matcher and is caught, so the list comes
     * back empty.
     */
    public static List<String> extractUserPlaceholders(String text) {

        List<String> matchedVariables = new ArrayList<>();
        try {
            // Pattern: {{ user.key | default: "value" }} OR {{ user.key | default: number }} OR {{ user.key }}
            String regex = "\\{\\{\\s*user\\.(.*?)\\s*(\\|\\s*default\\s*:\\s*((?:\".*?\")|[-]?\\d+(\\.\\d+)?))?\\s*\\}\\}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                String matchedKey = matcher.group(1).trim();
                matchedVariables.add(matchedKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchedVariables;
    }


    // Returns null when a placeholder has neither a default nor a user value,
    // otherwise the text with each placeholder replaced by the user's value or its default.
    public static String replaceUserPlaceholders(String text, Map<String, String> campaignVariables) {

        try {

            // Pattern: {{ user.key | default: "value" }} OR {{ user.key | default: number }} OR {{ user.key }}
            String regex = "\\{\\{\\s*user\\.(.*?)\\s*(\\|\\s*default\\s*:\\s*((?:\".*?\")|[-]?\\d+(\\.\\d+)?))?\\s*\\}\\}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);

            StringBuffer result = new StringBuffer();

            while (matcher.find()) {

                // Group 1 is the lazily matched key. `trim()` removes any spaces the lazy match
                // kept before the closing braces.
                String key = matcher.group(1).trim();

                // Group 3 holds the default, either a quoted string or a number such as `-2.5`. It
                // is null when there is no `| default:` part.
                String defaultValue = matcher.group(3);

                if (defaultValue != null && defaultValue.startsWith("\"") && defaultValue.endsWith("\"")) {

                    defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
                }

                if (defaultValue == null && (!campaignVariables.containsKey(key) || campaignVariables.get(key) == null)) {

                    // return null if default == null and user's prop is also == null

                    return null;
                }

                // A key that is present wins even when mapped to null, so `value` can be null here
                // while a default exists.
                String value = campaignVariables.containsKey(key) ? campaignVariables.get(key) : defaultValue;

                if (value != null) {

                    matcher.appendReplacement(result,
                            java.util.regex.Matcher.quoteReplacement(value));

                } else if (campaignVariables.containsKey(key) && campaignVariables.get(key) != null) {

                    matcher.appendReplacement(result, "");

                } else if (defaultValue != null) {

                    matcher.appendReplacement(result,
                            java.util.regex.Matcher.quoteReplacement(defaultValue));
                }
            }

            matcher.appendTail(result);

            return result.toString();

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * `buffer` holds four dp insets in top, right, bottom, left order, converted to pixels. Any
     * other length leaves all insets at 0. The method returns false only when the rect lies
     * entirely outside the root area shrunk by those insets, so partial overlap counts as visible.
     * For example, with a root width of 1080 and a right inset of 16 dp at density 2 (32 px), a
     * rect whose left edge is 1050 exceeds 1048 and is not visible.
     */
    public static boolean isRectVisible(Activity activity, RectF rect, JSONArray buffer) {

        int bufferTop = 0;
        int bufferRight = 0;
        int bufferBottom = 0;
        int bufferLeft = 0;

        if (buffer != null && buffer.length() == 4) {
            try {
                // If one `getInt` throws, the insets already read keep their values and the rest
                // stay 0.
                bufferTop = (int) dpToPixels(buffer.getInt(0));
                bufferRight = (int) dpToPixels(buffer.getInt(1));
                bufferBottom = (int) dpToPixels(buffer.getInt(2));
                bufferLeft = (int) dpToPixels(buffer.getInt(3));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (rect.right < bufferLeft) {

            return false;
        }

        if (rect.bottom < bufferTop) {

            return false;
        }

        if (rect.left > getRootWidth(activity, 0) - bufferRight) {

            return false;
        }

        if (rect.top > getRootHeight(activity, 0) - bufferBottom) {

            return false;
        }

        return true;
    }

    /**
     * Uses the measured size, so the rect is empty until the view has been measured. Coordinates
     * are absolute on the screen.
     */
    public static RectF getRectOnScreen(View view) {

        int[] coordinates = new int[2];

        // Get view's position on the screen
        view.getLocationOnScreen(coordinates);

        int x = coordinates[0];
        int y = coordinates[1];

        return new RectF(
                x,
                y,
                x + view.getMeasuredWidth(),
                y + view.getMeasuredHeight()
        );
    }

    /**
     * Same as `getRectOnScreen`, but with coordinates relative to the view's window.
     */
    public static RectF getRectInWindow(View view) {

        int[] coordinates = new int[2];

        // Get view's position in its window
        view.getLocationInWindow(coordinates);

        int x = coordinates[0];
        int y = coordinates[1];

        return new RectF(
                x,
                y,
                x + view.getMeasuredWidth(),
                y + view.getMeasuredHeight()
        );
    }

    /**
     * E.g. 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPixels(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;

        return dp * density;
    }

    /**
     * Builds a square `ImageView` of `imageSizePx` inside a `FrameLayout`, with the given gravity
     * and margins. Loading starts before the scale type is set, and the image is stretched to fill
     * the view. A null or empty URL returns null without creating a view.
     */
    public static ImageView createImageView(Context context, String imageUrl, int imageSizePx, int gravity, int topMarginPx, int rightMarginPx, int bottomMarginPx, int leftMarginPx) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }

        ImageView imageView = new ImageView(context);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageSizePx, imageSizePx);

        imageParams.gravity = gravity;

        imageParams.setMargins(leftMarginPx, topMarginPx, rightMarginPx, bottomMarginPx);

        imageView.setLayoutParams(imageParams);

        MediaUtils.loadImage(imageUrl, context, imageView);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    /**
     * Only `IMAGE` and `LOTTIE` add a view; any other type returns without adding anything. A null
     * `mediaType` throws in the switch, and the catch below absorbs it. Both views match the
     * parent and measure themselves to `parentLayout`'s measured size through their reference
     * view.
     */
    public static void addMediaView(final Context context, final FrameLayout parentLayout, String mediaUrl, ImageView.ScaleType imageViewScaleType, String mediaType, Float width, Float height)
    {

        if (parentLayout == null || context == null || mediaUrl == null || imageViewScaleType == null) {

            return;
        }

        try {

            View mediaView = null;

            switch (mediaType) {
                case "IMAGE":

                    ReferenceImageView imageView = new ReferenceImageView(context);

                    imageView.setReferenceView(parentLayout);

                    mediaView = imageView;

                    mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    imageView.setScaleType(imageViewScaleType);

                    imageView.setAdjustViewBounds(false);

                    // Passing `true` loads with Glide's default sizing instead of the
                    // original-size options.
                    MediaUtils.loadImageWithOptions(mediaUrl, context, imageView, true);

                    break;

                case "LOTTIE":

                    ReferenceLottieView lottieView = new ReferenceLottieView(context);

                    lottieView.setReferenceView(parentLayout);

                    mediaView = lottieView;

                    mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    com.airbnb.lottie.LottieComposition composition = LottieCache.getShared().getComposition(mediaUrl);

                    lottieView.setAdjustViewBounds(true);

                    lottieView.setScaleType(imageViewScaleType);

                    // A cached composition is applied at once. Otherwise `LottieCache` loads the
                    // animation into the view.
                    if (composition != null) {

                        lottieView.setComposition(composition);

                    } else {

                        LottieCache.loadAnimationInto(context, lottieView, mediaUrl);
                    }

                    lottieView.setRepeatCount(LottieDrawable.INFINITE);

                    break;

                default:
                    return;
            }

            parentLayout.addView(mediaView);

            if (mediaType.equals("LOTTIE")) {

                // Start the animation once the view is attached
                ((ReferenceLottieView) mediaView).playAnimation();
            }

        } catch (Exception exception) {

            exception.printStackTrace();
        }

    }

    /**
     * Starts from 1280×720 and raises each dimension to the largest upper bound reported by any
     * AVC decoder. Encoders are skipped. Width and height are maximised separately, so the pair
     * may come from different decoders. For example, one decoder reporting 4096 wide and another
     * 2304 high gives (4096, 2304). If codec enumeration throws, the values found so far are
     * returned.
     */
    public static Pair<Integer, Integer> getMaxVideoResolution() {

        int defaultWidth = 1280;
        int defaultHeight = 720;

        int maxWidth = defaultWidth;
        int maxHeight = defaultHeight;
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo codecInfo : codecList.getCodecInfos()) {
                if (codecInfo.isEncoder()) continue; // We want decoder (playback)
                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        MediaCodecInfo.VideoCapabilities caps = codecInfo.getCapabilitiesForType(type).getVideoCapabilities();

                        if (caps.getSupportedWidths().getUpper() > maxWidth) {
                            maxWidth = caps.getSupportedWidths().getUpper();
                        }
                        if (caps.getSupportedHeights().getUpper() > maxHeight) {
                            maxHeight = caps.getSupportedHeights().getUpper();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Pair<>(maxWidth, maxHeight);
    }

    public interface ImageLoadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Preloads the image into Glide's cache at its original size with no transformation, without a
     * target view, and with a 60-second timeout. The listener's `onSuccess` or `onFailure` is
     * posted to the main thread. Returning false from both callbacks lets Glide continue its
     * normal handling.
     */
    public static void loadImageWithListener(String imageUrl, final Context context, final ImageLoadListener listener) {

        try {

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .dontTransform();
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder =
                    com.bumptech.glide.Glide.with(context)
                            .load(imageUrl)
                            .apply(options)
                            .priority(com.bumptech.glide.Priority.HIGH)
                            .timeout(60000);

            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(listener::onFailure);
                    }
                    return false;
                }
            }).preload();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(String imageUrl, final Context context, final ImageView imageView) {
        MediaUtils.loadImageWithOptions(imageUrl, context, imageView, false);
    }

    public static void loadImageWithOptions(String imageUrl, final Context context, final ImageView imageView, Boolean original) {

        try {
            // When `original` is false, the image loads at its original size with no
            // transformation. When it is true, Glide's default sizing for the target view applies.
            // A null `original` throws on unboxing, and the catch absorbs it.
            if (!original) {

                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontTransform();

                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .timeout(60000)
                        .apply(options)
                        .into(imageView);

            } else {

                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .timeout(60000)
                        .into(imageView);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Maps `bgImageFit` names to scale types. Any unmatched name gives `CENTER_CROP`.
     */
    public static ImageView.ScaleType toScaleType(TextStyle textStyle) {

        switch (textStyle.bgImageFit) {

            case "FIT_XY":
                return ImageView.ScaleType.FIT_XY;

            case "CENTER_INSIDE":
                return ImageView.ScaleType.CENTER_INSIDE;

            case "CENTER":
                return ImageView.ScaleType.CENTER;

            case "FIT_CENTER":
                return ImageView.ScaleType.FIT_CENTER;

            case "FIT_END":
                return ImageView.ScaleType.FIT_END;

            case "FIT_START":
                return ImageView.ScaleType.FIT_START;

            case "CENTER_CROP":
                return ImageView.ScaleType.CENTER_CROP;

            default:
                return ImageView.ScaleType.CENTER_CROP;

        }
    }
}
