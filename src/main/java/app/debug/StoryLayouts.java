/*
 * Builds and styles the views of a survey or story question: it sizes a video container and its
 * Lottie loader, inserts the preloaded content view, styles text and buttons from StudyStyles, and
 * sets spacing. Margin and padding arrays hold top, right, bottom and left in dp. These are
 * converted to pixels and reordered into Android's left, top, right, bottom order.
 */
package app.debug;

import app.campaign.ColorIds;
import app.campaign.DrawableIds;
import app.capture.MediaUtils;
import app.capture.ViewFactory;
import app.flow.ElementLayout;
import app.flow.FontSpec;
import app.flow.SurveyQuestion;
import app.flow.TextStyle;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.Arrays;

public abstract class StoryLayouts {
    /**
     * Sizes the container to the content's width and height in dp on a black background. The
     * loader is set up only when a loading Lottie is given, and it repeats until hidden.
     */
    public static void sizeStoryVideo(Context context, LinearLayout container, LottieAnimationView loader, SurveyQuestion question) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = (int) MediaUtils.dpToPixels(question.content.width);
        params.height = (int) MediaUtils.dpToPixels(question.content.height);
        container.setBackgroundColor(Color.BLACK);
        container.setLayoutParams(params);
        if (!question.content.videoSettings.loadingLottie.isEmpty()) {
            loader.setRepeatCount(LottieDrawable.INFINITE);
            LottieCache.loadAnimationInto(context, loader, question.content.videoSettings.loadingLottie);
            // Square loader of loaderSize dp on each side, centered in the container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) MediaUtils.dpToPixels(question.content.videoSettings.loaderSize), (int) MediaUtils.dpToPixels(question.content.videoSettings.loaderSize));
            layoutParams.gravity = Gravity.CENTER;
            loader.setLayoutParams(layoutParams);
            loader.playAnimation();
        }
    }

    public static void showStoryMedia(Context context, LinearLayout container, LottieAnimationView loader, SurveyQuestion question) {
        if (question == null) return;
        if (question.content == null) return;
        if (question.content.layoutType.equals("VIDEO")) {
            sizeStoryVideo(context, container, loader, question);
            // A fixed-size list works here because fetchVideoInfo only reads the first element and
            // removes nothing. The content view is built once the size step is done, whether it
            // succeeded or failed.
            StoryDownloader.fetchVideoInfo(context, Arrays.asList(question.content), new StoryDownloader.DoneCallback() {
                @Override
                public void onDone() {
                    View view = ViewFactory.createPreloadedView(context, question);
                    // If no view is made, the loader keeps showing; otherwise both changes are
                    // posted to the views' message queues.
                    if (view != null) {
                        loader.post(() -> loader.setVisibility(View.GONE));
                        container.post(() -> container.addView(view));
                    }
                }
            });
            // Margins are set right away, before the video view is added.
            if (container != null) { setMargins(container, StudyStyles.contentMargin); }
        } else {
            // Other layouts add the view at once, and margins are set only when a view was
            // created.
            View view = ViewFactory.createPreloadedView(context, question);
            if (view != null) {
                container.addView(view);
                setMargins(container, StudyStyles.contentMargin);
            }
        }
    }

    /**
     * Unknown text types leave the view untouched, and the labels must match textType exactly as
     * written. Each known type works on a clone of its StudyStyles style with the background
     * cleared, and for options the border color too.
     */
    public static void styleText(TextView view, String value, int fontColor, String textType) {
        TextStyle style = null;
        switch (textType) {
            case "TEXT_TYPE_TITLE": style = StudyStyles.titleStyle.clone(); break;
            case "TEXT_TYPE_DESCRIPTION": style = StudyStyles.descriptionStyle.clone(); break;
            case "TEXT_TYPE_OPTION_TEXT": style = StudyStyles.optionStyle.clone(); style.borderColor = ""; break;
            case "TEXT_TYPE_BUTTON_TEXt": style = StudyStyles.buttonStyle.clone(); break;
            default: return;
        }
        style.bgColor = "";
        // If the style gives a valid FontSpec the full style is applied; otherwise only fontColor
        // is set.
        if (new FontSpec(style).isValid()) {
            ViewFactory.applyTextStyle(view.getContext(), new ElementLayout(), style, view, value, false);
        } else {
            view.setTextColor(fontColor);
        }
    }

    /**
     * Zero height and zero margins make an empty text take no space; failures are only printed.
     */
    public static void collapseText(TextView text) {
        try {
            text.setHeight(0);
            setMargins(text, new float[] { 0.f, 0.f, 0.f, 0.f });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void collapseEmptyTexts(SurveyQuestion question, TextView title, TextView description) {
        if (question == null) { return; }
        if (question.questionText.isEmpty()) { collapseText(title); }
        if (question.description.isEmpty()) { collapseText(description); }
    }

    /**
     * Mandatory questions get an asterisk in the required-mark color. For Age the text becomes
     * Age* and the span covers index 3 to 4, the asterisk only. Any failure falls back to the
     * plain text.
     */
    public static CharSequence withRequiredMark(Context context, SurveyQuestion question) {
        if (!question.mandatory) {
            return question.questionText;
        }
        try {
            final String source = question.questionText + "*";
            final SpannableString spannable = new SpannableString(source);
            final ForegroundColorSpan color = new ForegroundColorSpan(StudyStyles.resolveColor(context, StudyStyles.asteriskColor, ColorIds.requiredMark));
            spannable.setSpan(color, question.questionText.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } catch (Exception e) {
            e.printStackTrace();
            return question.questionText;
        }
    }

    /**
     * Padding arrays are top, right, bottom, left in dp, so [8, 16, 8, 4] gives left 4, top 8,
     * right 16 and bottom 8 before conversion to pixels. The array needs four entries.
     */
    public static void applyPadding(View view, float[] padding) {
        if (view == null) { return; }
        view.setPadding((int) MediaUtils.dpToPixels(padding[3]),
                (int) MediaUtils.dpToPixels(padding[0]),
                (int) MediaUtils.dpToPixels(padding[1]),
                (int) MediaUtils.dpToPixels(padding[2]));
    }

    /**
     * Uses the same order as applyPadding. If the layout params are not MarginLayoutParams, the
     * cast throws, the error is printed and the view keeps its margins.
     */
    public static void setMargins(View view, float[] margins) {
        if (view == null) { return; }
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins((int)MediaUtils.dpToPixels(margins[3]),
                              (int)MediaUtils.dpToPixels(margins[0]),
                              (int)MediaUtils.dpToPixels(margins[1]),
                              (int)MediaUtils.dpToPixels(margins[2]));
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options always get the option margin, and option padding is added only when no border is
     * shown.
     */
    public static void applyHiddenSpacing(View view, boolean showsBorder) {
        if (view == null) { return; }
        try {
            setMargins(view, StudyStyles.optionMargin);
            if (!showsBorder) { applyPadding(view, StudyStyles.optionPadding); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each null view is skipped. The footer gets both a margin and padding, the background only
     * padding.
     */
    public static void applyDefaultSpacing(View background, View title, View description, View progress, View footer, View dismiss, View container) {
        if (background != null) { applyPadding(background, StudyStyles.backgroundPadding); }
        if (title != null) { setMargins(title, StudyStyles.titleMargin); }
        if (description != null) { setMargins(description, StudyStyles.descriptionMargin); }
        if (progress != null) { setMargins(progress, StudyStyles.progressMargin); }
        if (footer != null) { setMargins(footer, StudyStyles.buttonMargin); applyPadding(footer, StudyStyles.buttonPadding); }
        if (dismiss != null) { setMargins(dismiss, StudyStyles.closeButtonMargin); }
        if (container != null) { setMargins(container, StudyStyles.contentMargin); }
    }

    /**
     * The enabled state follows valid, and the background and text colors switch to their disabled
     * pair when it is false. Each color is resolved from a StudyStyles value together with a
     * ColorIds id.
     */
    public static void styleButton(TextView view, Boolean valid) {
        view.setEnabled(valid);
        int background = StudyStyles.resolveColor(view.getContext(), StudyStyles.buttonBackgroundColor, ColorIds.buttonBackground);
        int textColor = StudyStyles.resolveColor(view.getContext(), StudyStyles.buttonTextColor, ColorIds.buttonText);

        if (!valid) {
            background = StudyStyles.resolveColor(view.getContext(), StudyStyles.disabledButtonBackgroundColor, ColorIds.disabledButtonBackground);
            textColor = StudyStyles.resolveColor(view.getContext(), StudyStyles.disabledButtonTextColor, ColorIds.disabledButtonText);
        }

        // The background drawable is rebuilt on each call with the shared button corner radius.
        view.setBackground(StudyStyles.createButtonDrawable(view.getContext(), DrawableIds.buttonBackground, StudyStyles.buttonStyle.borderRadius, background, 0, 0));
        view.setTextColor(textColor);
    }
}
