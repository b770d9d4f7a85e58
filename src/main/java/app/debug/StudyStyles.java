/*
 * Holds the app-wide look of study screens in static fields and builds drawables and tints from
 * them. The fields are hex color strings, text styles, a radius, a button width, and four-element
 * margin and padding arrays with built-in defaults. parseStyle fills these fields from a JSON
 * object. The static helpers turn colors and drawable resources into tinted, stroked, rounded or
 * layered drawables, and apply colors to checkboxes and progress bars. Because every field is
 * static, each parseStyle call, whichever instance runs it, updates the one state that all screens
 * read.
 */
package app.debug;

import app.campaign.IdRes;

import app.capture.MediaUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.flow.TextStyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyStyles {

    /**
     * Each color field holds a "#RRGGBB" or "#AARRGGBB" string, or null until parseStyle sets it;
     * parseStyle only assigns strings that pass isHexColor.
     */
    public static String backgroundColor;
    public static String titleColor;
    public static String descriptionColor;
    public static String optionTextColor;
    public static String optionBackgroundColor;
    public static String optionBorderColor;
    public static String buttonTextColor;
    public static String buttonBackgroundColor;
    public static String progressValueColor;
    public static String progressBackgroundColor;
    public static String asteriskColor;
    public static String disabledButtonTextColor;
    public static String disabledButtonBackgroundColor;

    /**
     * Each is replaced only when parseStyle finds the matching nested style object, and stays null
     * until then.
     */
    public static TextStyle titleStyle;
    public static TextStyle descriptionStyle;
    public static TextStyle optionStyle;
    public static TextStyle buttonStyle;

    /**
     * Both are reset to 0 by every parseStyle call whose JSON lacks the key, unlike the other
     * fields, which keep earlier values.
     */
    public static int backgroundRadius;
    public static int buttonWidth;
    /**
     * Every spacing array holds four values. parseStyle writes JSON values into these same arrays
     * by index, so a shorter JSON array changes only the leading entries and the rest keep their
     * defaults.
     */
    public static float[] buttonMargin = new float[]{20f, 0f, 0f, 0f};
    public static float[] buttonPadding = new float[]{10f, 25f, 10f, 25f};
    public static float[] optionMargin = new float[]{12f, 0f, 0f, 0f};
    public static float[] optionPadding = new float[]{6f, 0f, 6f, 6f};
    public static float[] titleMargin = new float[]{0f, 0f, 0f, 0f};
    public static float[] descriptionMargin = new float[]{5f, 0f, 8f, 0f};
    public static float[] progressMargin = new float[]{20f, 60f, 10f, 60f};
    public static float[] backgroundPadding = new float[]{24f, 20f, 20f, 20f};
    public static float[] contentMargin = new float[]{0f, 0f, 20f, 0f};
    public static float[] closeButtonMargin = new float[]{4f, 4f, 0f, 0f};

    /**
     * Uses the hex string when given, else the color resource: a resource of 0xFF112233 formats as
     * "#ff112233" and parses back to the same int. A non-null string that Color.parseColor cannot
     * read throws IllegalArgumentException.
     */
    public static int resolveColor(Context context, String colorHex, int colorRes) {
        if (colorHex == null) {
            colorHex = String.format("#%08x", ContextCompat.getColor(context, colorRes));
        }

        return Color.parseColor(colorHex);
    }

    public static Drawable createTintedDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable drawableWrap = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawableWrap, color);
            return drawableWrap;
        } else {
            // A missing resource yields an empty shape rather than null.
            return new GradientDrawable();
        }
    }

    public static Drawable createStrokedDrawable(Context context, int drawableRes, int color, int dp) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        // Converts dp to whole pixels: 2 dp at density 1.5 gives 3 px, and the cast truncates any
        // fraction.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
        if (drawable != null) {
            // The resource must be a shape drawable; any other type throws ClassCastException.
            GradientDrawable shape = (GradientDrawable) drawable.mutate();
            shape.setStroke(px, color);
            return shape;
        } else {
            return new GradientDrawable();
        }
    }

    public static Drawable createBackgroundDrawable(Context context, int drawableRes, int borderColor, int borderWidthDp, int bgColor) {
        // Passes a null radius, so the resource's own corners are kept.
        return createBorderedDrawable(context, drawableRes, borderColor, borderWidthDp, bgColor, null);
    }

    public static Drawable createCornerDrawable(Context context, int drawableRes, Integer radius) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        GradientDrawable shape;
        if (drawable != null) {
            shape = (GradientDrawable)drawable.mutate();
        } else {
            shape = new GradientDrawable();
        }
        // A null radius leaves the corners as the resource defines them.
        if (radius != null) {
            shape.setCornerRadius(MediaUtils.dpToPixels(radius));
        }
        return shape;
    }

    public static Drawable createButtonDrawable(Context context, int drawableRes, int radius, int bgColor, int borderWidth, int borderColor) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        // newDrawable creates a separate instance from the resource's shared state, so the color,
        // corners and stroke set below affect this button only.
        Drawable background = drawable.getConstantState().newDrawable().mutate(); // mutate drawable here //
        GradientDrawable shape = new GradientDrawable();
        int px;
        // Both the radius and the border width are given in dp and converted by
        // MediaUtils.dpToPixels, then truncated to int.
        px = (int) MediaUtils.dpToPixels(radius);
        if (background != null) {
            shape = (GradientDrawable) background;
            shape.setColor(bgColor);
            shape.setCornerRadius(px);
            shape.setStroke((int) MediaUtils.dpToPixels(borderWidth), borderColor);
            return shape;
        } else {
            return new GradientDrawable();
        }
    }

    public static Drawable createBorderedDrawable(Context context, int drawableRes, int borderColor, int borderWidthDp, int bgColor, Integer radius) {

        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                borderWidthDp,
                context.getResources().getDisplayMetrics()
        );

        GradientDrawable shape;
        // If the drawable is null then create a new rectangular shape
        if (drawable != null) {
            // Stroke and fill are applied only when the resource loads; the fallback shape gets
            // neither, but still receives the radius below.
            shape = (GradientDrawable) drawable.mutate();
            shape.setStroke(px, borderColor);
            shape.setColor(bgColor);
        } else {
            shape = new GradientDrawable();
        }

        if (radius != null) {
            shape.setCornerRadius(MediaUtils.dpToPixels(radius));
        }
        return shape;
    }

    public static Drawable createLayeredDrawable(Context context, int drawableRes, int color) {

        // The resource must be a layer list; its fill and stroke layers are found by the ids in
        // IdRes.
        LayerDrawable backgroundDrawable = (LayerDrawable)AppCompatResources.getDrawable(context, drawableRes).mutate();
        Drawable fillDrawable = backgroundDrawable.findDrawableByLayerId(IdRes.fillLayer);
        Drawable strokeDrawable = backgroundDrawable.findDrawableByLayerId(IdRes.strokeLayer);
        // Tint only when both layers are present
        if (fillDrawable != null && strokeDrawable != null) {
            // SRC_IN keeps the fill layer's shape and alpha but replaces its color. The stroke is
            // redrawn 2 px wide in the same color, a pixel width that is not scaled by density.
            fillDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ((GradientDrawable) strokeDrawable).setStroke(2, color);
        }

        return backgroundDrawable;
    }

    public static void tintCheckBox(CheckBox checkBox, int color) {
        // The unchecked state (negated state_checked) and the checked state get the same color, so
        // the box shows it either way.
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{color, color}
        ));
    }

    public static void tintProgress(ProgressBar progress, int color) {
        progress.setProgressTintList(ColorStateList.valueOf(color));
    }

    public static void tintProgressBackground(ProgressBar progress, int color) {
        progress.setProgressBackgroundTintList(ColorStateList.valueOf(color));
        // With a configured background color, SRC mode makes the tint replace the track's pixels
        // outright, alpha included, instead of blending with them.
        if (progressBackgroundColor != null) {
            progress.setProgressBackgroundTintMode(PorterDuff.Mode.SRC);
        }
    }

    public static boolean isHexColor(String hex) {
        if (hex == null) return false;
        // Accepts exactly 6 or 8 hex digits after '#': "#1A2B3C" and "#801A2B3C" pass, while
        // "#FFF" and "1A2B3C" do not.
        Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");
        return pattern.matcher(hex).matches();
    }

    public static int parseAlpha(String backgroundColor) {
        if (!isHexColor(backgroundColor)) return 0;

        // Eight digits carry alpha first, so "#80FFFFFF" gives 0x80 = 128. Six digits mean opaque,
        // giving 255, and anything that is not a hex color gives 0.
        return backgroundColor.length() == 9
                ? Integer.parseInt(backgroundColor.substring(1, 3), 16)
                : 255;
    }

    /**
     * An instance method that writes only static fields. The first pass takes the color keys; the
     * second takes the nested text styles, the radius, the button width and the spacing arrays.
     */
    public void parseStyle(JSONObject styles) {
        for (Iterator<String> it = styles.keys(); it.hasNext(); ) {

            String name = it.next();
            try {

                // getString turns non-string values into text, which then fails isHexColor and is
                // skipped, and unknown keys fall through the switch. Colors absent from this JSON
                // keep their earlier values.
                String valueString = styles.getString(name);
                if (!isHexColor(valueString)) continue;

                switch (name) {
                    case "background":
                        StudyStyles.backgroundColor = valueString;
                        break;

                    case "title":
                        StudyStyles.titleColor = valueString;
                        break;

                    case "description":
                        StudyStyles.descriptionColor = valueString;
                        break;

                    case "optionText":
                        StudyStyles.optionTextColor = valueString;
                        break;

                    case "optionBackground":
                        StudyStyles.optionBackgroundColor = valueString;
                        break;

                    case "optionBorder":
                        StudyStyles.optionBorderColor = valueString;
                        break;

                    case "buttonBackground":
                        StudyStyles.buttonBackgroundColor = valueString;
                        break;

                    case "buttonText":
                        StudyStyles.buttonTextColor = valueString;
                        break;

                    case "progressValue":
                        StudyStyles.progressValueColor = valueString;
                        break;

                    case "progressBackground":
                        StudyStyles.progressBackgroundColor = valueString;
                        break;

                    case "asteriskColor":
                        StudyStyles.asteriskColor = valueString;
                        break;

                    case "disabledButtonBackground":
                        StudyStyles.disabledButtonBackgroundColor = valueString;
                        break;

                    case "disabledButtonText":
                        StudyStyles.disabledButtonTextColor = valueString;
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (styles.has("studyTitleStyle")) {
                JSONObject titleDict = styles.getJSONObject("studyTitleStyle");
                StudyStyles.titleStyle = new TextStyle(titleDict);
            }

            if (styles.has("studyDescriptionStyle")) {
                JSONObject descriptionDict = styles.getJSONObject("studyDescriptionStyle");
                StudyStyles.descriptionStyle = new TextStyle(descriptionDict);
            }

            if (styles.has("studyOptionStyle")) {
                JSONObject optionDict = styles.getJSONObject("studyOptionStyle");
                StudyStyles.optionStyle = new TextStyle(optionDict);
            }

            // Runs after the color pass, so an option style with an empty background or border
            // takes the optionBackground or optionBorder color from this JSON or an earlier call.
            if (StudyStyles.optionStyle != null && StudyStyles.optionStyle.bgColor.isEmpty()) {
                StudyStyles.optionStyle.bgColor = StudyStyles.optionBackgroundColor;
            }

            if (StudyStyles.optionStyle != null && StudyStyles.optionStyle.borderColor.isEmpty()) {
                StudyStyles.optionStyle.borderColor = StudyStyles.optionBorderColor;
            }

            if (styles.has("studyButtonStyle")) {
                JSONObject buttonDict = styles.getJSONObject("studyButtonStyle");
                StudyStyles.buttonStyle = new TextStyle(buttonDict);
            }

            // optInt falls back to 0 when the key is missing or not a number.
            StudyStyles.backgroundRadius = styles.optInt("backgroundRadius", 0);
            StudyStyles.buttonWidth = styles.optInt("buttonWidth", 0);

            if (styles.has("buttonMargin")) {
                JSONArray margin = styles.getJSONArray("buttonMargin");
                // Writes by index into the four-element array: [8] overwrites only the first
                // entry. A JSON array longer than four throws, and the outer catch then skips
                // every key after it.
                for (int i = 0; i < margin.length(); i++) {
                    StudyStyles.buttonMargin[i] = (float) margin.getDouble(i);
                }
            }

            if (styles.has("buttonPadding")) {
                JSONArray padding = styles.getJSONArray("buttonPadding");
                for (int i = 0; i < padding.length(); i++) {
                    StudyStyles.buttonPadding[i] = (float) padding.getDouble(i);
                }
            }

            if (styles.has("optionMargin")) {
                JSONArray margin = styles.getJSONArray("optionMargin");
                for (int i = 0; i < margin.length(); i++) {
                    StudyStyles.optionMargin[i] = (float) margin.getDouble(i);
                }
            }

            if (styles.has("optionPadding")) {
                JSONArray padding = styles.getJSONArray("optionPadding");
                for (int i = 0; i < padding.length(); i++) {
                    StudyStyles.optionPadding[i] = (float) padding.getDouble(i);
                }
            }

            if (styles.has("descriptionMargin")) {
                JSONArray margin = styles.getJSONArray("descriptionMargin");
                for (int i = 0; i < margin.length(); i++) {
                    StudyStyles.descriptionMargin[i] = (float) margin.getDouble(i);
                }
            }

            if (styles.has("titleMargin")) {
                JSONArray margin = styles.getJSONArray("titleMargin");
                for (int i = 0; i < margin.length(); i++) {
                    StudyStyles.titleMargin[i] = (float) margin.getDouble(i);
                }
            }

            if (styles.has("progressMargin")) {
                JSONArray progressMargin = styles.getJSONArray("progressMargin");
                for (int i = 0; i < progressMargin.length(); i++) {
                    StudyStyles.progressMargin[i] = (float) progressMargin.getDouble(i);
                }
            }

            if (styles.has("backgroundPadding")) {
                JSONArray contentPadding = styles.getJSONArray("backgroundPadding");
                for (int i = 0; i < contentPadding.length(); i++) {
                    StudyStyles.backgroundPadding[i] = (float) contentPadding.getDouble(i);
                }
            }

            if (styles.has("contentMargin")) {
                JSONArray contentMargin = styles.getJSONArray("contentMargin");
                for (int i = 0; i < contentMargin.length(); i++) {
                    StudyStyles.contentMargin[i] = (float) contentMargin.getDouble(i);
                }
            }

            if (styles.has("closeButtonMargin")) {
                JSONArray closeButtonMargin = styles.getJSONArray("closeButtonMargin");
                for (int i = 0; i < closeButtonMargin.length(); i++) {
                    StudyStyles.closeButtonMargin[i] = (float) closeButtonMargin.getDouble(i);
                }
            }
        } catch (Exception e) {
            // Any failure in this block is printed and ends parsing; fields set before it keep
            // their new values.
            e.printStackTrace();
        }
    }
}
