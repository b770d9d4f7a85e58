/*
 * Turns a tree of ElementLayout nodes describing a flow step into Android views, and walks the
 * same tree to gather image and Lottie URLs, placeholder tokens, web view and video nodes and font
 * specs. buildView switches on each node's layoutType and recurses into child layouts. It does so
 * directly for containers, carousels and video overlays, and through buildRowsLayout for grids and
 * horizontal scrollers; a null from any child makes the enclosing view null as well. Sizes,
 * margins and padding are given in dp and converted through MediaUtils.dpToPixels, with margin and
 * padding arrays read in top, right, bottom, left order. Click handlers forward the step id and
 * the node's onAction fields to the supplied OverlayManager.ActionListener.
 */
package app.capture;

import app.campaign.Plotline;
import app.campaign.DrawableIds;
import app.campaign.OverlayManager;
import app.campaign.StyleIds;
import app.animation.WebViewPl;
import app.carousel.CarouselView;
import app.debug.AssetFontProvider;
import app.debug.DebugLog;
import app.debug.FontLoader;
import app.debug.LottieCache;
import app.debug.StudyStyles;
import app.debug.PlotlineViewUtils;
import app.flow.ElementLayout;
import app.flow.FlowStep;
import app.flow.FontSpec;
import app.flow.GridLayout;
import app.flow.SurveyQuestion;
import app.flow.TextStyle;
import app.story.VideoWatchListener;
import app.ui.CardContainerView;
import network.ApiCalls;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class ViewFactory {

    /**
     * Maps an alignment keyword to a Gravity constant. Any other string, including lower-case
     * spellings, yields 0, which is no gravity. A null alignX throws NullPointerException from the
     * string switch.
     */
    public static int toGravity(String alignX) {
        switch (alignX) {
            case "END":
                return Gravity.END;
            case "START":
                return Gravity.START;
            case "CENTER":
                return Gravity.CENTER;
            case "TOP":
                return Gravity.TOP;
            case "BOTTOM":
                return Gravity.BOTTOM;
            default:
                return 0;
        }
    }

    /**
     * Unknown directions fall back to VERTICAL, the same result as an explicit VERTICAL; a null
     * string throws from the switch.
     */
    public static int toOrientation(String layoutDirection) {
        switch (layoutDirection) {
            case "VERTICAL":
                return LinearLayout.VERTICAL;
            case "HORIZONTAL":
                return LinearLayout.HORIZONTAL;
            default:
                return LinearLayout.VERTICAL;
        }
    }

    /**
     * Caps a requested width at the root width reported by MediaUtils, so 500 against a root width
     * of 360 returns 360. While the root width is positive, smaller values pass through unchanged,
     * including the -1 and 0 sentinels that applySize reads. The Float is unboxed for the
     * comparison, so a null width throws.
     */
    public static Float clampWidth(Context context, Float width) {
        float rootWidth = MediaUtils.getRootWidth(context, 0);
        if (width > rootWidth) {
            return rootWidth;
        }
        return width;
    }

    /**
     * Same capping as clampWidth, but against the root height; a value equal to the root height is
     * returned as given.
     */
    public static Float clampHeight(Context context, Float height) {
        float rootHeight = MediaUtils.getRootHeight(context, 0);
        if (height > rootHeight) {
            return rootHeight;
        }
        return height;
    }

    /**
     * Placeholders are replaced from step.properties only when at least one is found, so step may
     * be null for text without placeholders. Otherwise the original string is returned unchanged.
     */
    public static String resolveText(String value, FlowStep step) {
        List<String> tokenList = MediaUtils.extractUserPlaceholders(value);
        if (tokenList.size() > 0) {
            return MediaUtils.replaceUserPlaceholders(value, step.properties);
        }
        return value;
    }

    /**
     * Changes the existing layout params in place, so the view must already have params or
     * getLayoutParams returns null and this throws. Positive sizes are converted from dp to pixels
     * and truncated to int, and -1 becomes MATCH_PARENT. 0 and any other negative value leave
     * whatever the params already held.
     */
    public static void applySize(View targetView, float width, float height) {
        if (width > 0) {
            targetView.getLayoutParams().width = (int) MediaUtils.dpToPixels(width);
        }

        if (height > 0) {
            targetView.getLayoutParams().height = (int) MediaUtils.dpToPixels(height);
        }

        if (width == -1) {
            targetView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (height == -1) {
            targetView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Margins land only on LinearLayout.LayoutParams; FrameLayout params, such as those of a
     * CONTAINER built with inFrame, get no margins. The array is read top, right, bottom, left:
     * margin {4, 8, 12, 16} sets left 16, top 4, right 8 and bottom 12 dp before pixel conversion.
     */
    public static void applyMargins(View targetView, ViewGroup.LayoutParams layoutParams, ElementLayout elementLayout) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins((int) MediaUtils.dpToPixels(elementLayout.margin[3]), (int) MediaUtils.dpToPixels(elementLayout.margin[0]), (int) MediaUtils.dpToPixels(elementLayout.margin[1]), (int) MediaUtils.dpToPixels(elementLayout.margin[2]));
        }
    }

    /**
     * Unlike applyMargins, this requires LinearLayout params and also sets padding from the same
     * four-slot order. setPadding replaces any padding the view already had, including padding
     * taken from a background drawable.
     */
    public static void applyMarginsAndPadding(View targetView, LinearLayout.LayoutParams layoutParams, ElementLayout elementLayout) {
        layoutParams.setMargins((int) MediaUtils.dpToPixels(elementLayout.margin[3]), (int) MediaUtils.dpToPixels(elementLayout.margin[0]), (int) MediaUtils.dpToPixels(elementLayout.margin[1]), (int) MediaUtils.dpToPixels(elementLayout.margin[2]));
        targetView.setPadding((int) MediaUtils.dpToPixels(elementLayout.padding[3]), (int) MediaUtils.dpToPixels(elementLayout.padding[0]), (int) MediaUtils.dpToPixels(elementLayout.padding[1]), (int) MediaUtils.dpToPixels(elementLayout.padding[2]));
    }

    /**
     * Styles a text view in place from TextStyle. A rounded background is built only when bgColor
     * and borderColor are valid hex colours and both borderSize and borderRadius are set.
     * numberOfLines above 0 caps the lines with a trailing ellipsis; 0 or less leaves lines
     * unlimited. fontSize is in sp. When the FontSpec is valid, the typeface arrives through
     * FontLoader's callback. With useFadeAnimation the view stays invisible until a non-null
     * typeface arrives, and stays hidden if the loader yields null.
     */
    public static void applyTextStyle(Context context, ElementLayout elementLayout, TextStyle textStyle, TextView textView, String finalValue, Boolean useFadeAnimation) {
        Integer backgroundDrawable = DrawableIds.buttonBackground;
        if (StudyStyles.isHexColor(textStyle.bgColor) && textStyle.borderSize != null && textStyle.borderRadius != null && StudyStyles.isHexColor(textStyle.borderColor))
            textView.setBackground(StudyStyles.createButtonDrawable(context, backgroundDrawable, textStyle.borderRadius, Color.parseColor(textStyle.bgColor), textStyle.borderSize, Color.parseColor(textStyle.borderColor)));

        int maxLines = textStyle.numberOfLines;
        if (maxLines > 0) {
            textView.setMaxLines(textStyle.numberOfLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (textStyle.fontSize != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.fontSize);
        if (StudyStyles.isHexColor(textStyle.fontColor))
            textView.setTextColor(Color.parseColor(textStyle.fontColor));
        if (textStyle.fontSpacing != null)
            textView.setLetterSpacing(textStyle.fontSpacing);

        // Overrides any all-caps setting the view inherits from its theme or style.
        textView.setAllCaps(false);

        textView.setGravity(toGravity(elementLayout.alignX));

        setStyledText(textStyle.textDecoration, textView, finalValue);

        FontSpec fontKey = new FontSpec(textStyle);
        if (fontKey.isValid()) {
            if (useFadeAnimation) {
                textView.setVisibility(View.INVISIBLE);
            }
            FontLoader.loadFont(context, fontKey, resolvedTypeface ->{
                if (resolvedTypeface != null) {
                    textView.setTypeface(resolvedTypeface);
                    textView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The decoration list must be non-null, because buildStyledText iterates over it.
     */
    public static void setStyledText(List<String> textDecoration, TextView textView, String text) {
        textView.setText(buildStyledText(textDecoration, text));
    }

    /**
     * Wraps the text in tags for each recognised decoration and parses the result with
     * Html.fromHtml, so markup characters inside the text are also read as HTML. The outer loop
     * runs once per list entry and each pass checks all four decorations, so tags repeat: ["BOLD",
     * "ITALIC"] gives <b><i><b><i> before the text and </b></i></b></i> after it. An empty list
     * adds no tags, and only the HTML parsing applies.
     */
    public static CharSequence buildStyledText(List<String> textDecoration, String text) {
        StringBuilder openingTags = new StringBuilder();
        StringBuilder closingTags = new StringBuilder();

        for (int i = 0; i < textDecoration.size(); i++) {
            if (textDecoration.contains("BOLD")) {
                openingTags.append("<b>");
                closingTags.append("</b>");
            }
            if (textDecoration.contains("ITALIC")) {
                openingTags.append("<i>");
                closingTags.append("</i>");
            }
            if (textDecoration.contains("UNDERLINE")) {
                openingTags.append("<u>");
                closingTags.append("</u>");
            }
            if (textDecoration.contains("STRIKETHROUGH")) {
                openingTags.append("<s>");
                closingTags.append("</s>");
            }

        }

        String styledText = openingTags + text + closingTags;
        return Html.fromHtml(styledText);
    }

    /**
     * Depth-first walk that collects the value of IMAGE and SHAPEABLEIMAGE nodes, a CONTAINER's
     * bgImage when bgType is IMAGE, and each non-empty icon URL in a VIDEO node's settings. A
     * node's own URLs come before its children's, duplicates are kept, and every node needs a
     * non-null layouts list. For VIDEO, expandUrl and minimizeUrl get only an emptiness check, so
     * they must be non-null whenever videoSettings is present.
     */
    public static List<String> collectImageUrls(ElementLayout element){
        List<String> images = new ArrayList<>();
        if (element.layoutType.equals("IMAGE") || element.layoutType.equals("SHAPEABLEIMAGE"))
            images.add(element.value);
        if (element.layoutType.equals("CONTAINER")) {
            if (!element.styles.getBgImage().isEmpty() && Objects.equals(element.styles.bgType, "IMAGE"))
                images.add(element.styles.bgImage);
        }
        if (element.layoutType.equals("VIDEO") && element.videoSettings != null) {
            if (element.videoSettings.pauseButtonUrl != null && !element.videoSettings.pauseButtonUrl.isEmpty())
                images.add(element.videoSettings.pauseButtonUrl);
            if (element.videoSettings.playButtonUrl != null && !element.videoSettings.playButtonUrl.isEmpty())
                images.add(element.videoSettings.playButtonUrl);
            if (element.videoSettings.muteUrl != null && !element.videoSettings.muteUrl.isEmpty())
                images.add(element.videoSettings.muteUrl);
            if (element.videoSettings.unmuteUrl != null && !element.videoSettings.unmuteUrl.isEmpty())
                images.add(element.videoSettings.unmuteUrl);

            if (!element.videoSettings.expandUrl.isEmpty())
                images.add(element.videoSettings.expandUrl);
            if (!element.videoSettings.minimizeUrl.isEmpty())
                images.add(element.videoSettings.minimizeUrl);
        }

        for (ElementLayout layout : element.layouts) {
            images.addAll(collectImageUrls(layout));
        }
        return images;
    }

    /**
     * Same walk as collectImageUrls, but for Lottie sources: a LOTTIE node's value and a CONTAINER
     * background whose bgType is LOTTIE. A node's own entry precedes those of its children, and
     * duplicates are kept.
     */
    public static List<String> collectLottieUrls(ElementLayout element){
        List<String> urls = new ArrayList<>();
        if (element.layoutType.equals("LOTTIE"))
            urls.add(element.value);
        if (element.layoutType.equals("CONTAINER")) {
            if (!element.styles.getBgImage().isEmpty() && Objects.equals(element.styles.bgType, "LOTTIE"))
                urls.add(element.styles.bgImage);
        }
        for (ElementLayout layout : element.layouts) {
            urls.addAll(collectLottieUrls(layout));
        }
        return urls;
    }

    /**
     * Gathers the same placeholders resolveText looks for, but only from TEXT and BUTTON values.
     * Other node types contribute nothing themselves, though their children are still searched. A
     * token used by several texts appears once per use.
     */
    public static List<String> collectTextTokens(ElementLayout element){
        List<String> tokens = new ArrayList<>();
        if (element.layoutType.equals("TEXT") || element.layoutType.equals("BUTTON")) {
            tokens.addAll(MediaUtils.extractUserPlaceholders(element.value));
        }
        for (ElementLayout layout : element.layouts) {
            tokens.addAll(collectTextTokens(layout));
        }
        return tokens;
    }

    /**
     * Returns only WEBVIEW nodes flagged preloadWebview; unflagged nodes are skipped, but their
     * children are still visited. The list holds the tree's own nodes, so a field set on one of
     * them, such as animation, is what buildView's WEBVIEW case later reads.
     */
    public static List<ElementLayout> collectWebViewNodes(ElementLayout element){
        List<ElementLayout> nodes = new ArrayList<>();
        if (element.layoutType.equals("WEBVIEW") && element.preloadWebview)
            nodes.add(element);
        for (ElementLayout layout : element.layouts) {
            nodes.addAll(collectWebViewNodes(layout));
        }
        return nodes;
    }

    /**
     * Keeps VIDEO nodes that have both videoSettings and a non-null value, searching the whole
     * subtree. The list holds the tree's own node objects.
     */
    public static List<ElementLayout> collectVideoNodes(ElementLayout element){
        List<ElementLayout> nodes = new ArrayList<>();
        if (element.layoutType.equals("VIDEO") && element.videoSettings != null && element.value != null) {
            nodes.add(element);
        }
        for (ElementLayout layout : element.layouts) {
            nodes.addAll(collectVideoNodes(layout));
        }
        return nodes;
    }

    /**
     * Collects a FontSpec for each node whose styles yield a valid spec. The recursion sits inside
     * the styles null check, so a node with null styles contributes nothing and its children are
     * not searched at all. Equal fonts on several nodes give several entries.
     */
    public static List<FontSpec> collectTextStyles(ElementLayout element){
        List<FontSpec> fontKeys = new ArrayList<>();
        TextStyle textStyle = element.styles;
        if (textStyle != null) {
            FontSpec fontKey = new FontSpec(textStyle);
            if (fontKey.isValid()) {
                fontKeys.add(fontKey);
            }
            for (ElementLayout layout : element.layouts) {
                fontKeys.addAll(collectTextStyles(layout));
            }
        }
        return fontKeys;
    }

    // Depth-first search for the first video view in the hierarchy
    public static VideoOverlayView findVideoView(View view) {
        // Checks the view itself before its children and returns the first match in child order,
        // so a video nested inside an earlier child wins over a later sibling.
        if (view == null) {
            return null;
        }
        if (view instanceof VideoOverlayView) {
            return (VideoOverlayView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                VideoOverlayView videoView = findVideoView(viewGroup.getChildAt(i));
                if (videoView != null) {
                    return videoView;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the caller's context in the overlay theme, so every view built below takes its theme
     * attributes from that theme, then builds from the step's root layout. Going through
     * createView fixes setClickListener to true.
     */
    public static View createThemedView(Context baseContext, FlowStep flowStep, OverlayManager.ActionListener actionListener){
        Context themedContext = new ContextThemeWrapper(baseContext, StyleIds.overlayTheme);
        return createView(themedContext, flowStep.layout, flowStep, actionListener, false);
    }

    /**
     * Builds a survey question's content only when it has content and no imageUrl; otherwise
     * returns null. A new FlowStep is passed, so placeholders resolve against that object's
     * properties. The listener is null, and the click handlers in buildView check for null before
     * reporting.
     */
    public static View createPreloadedView(Context context, SurveyQuestion surveyQuestion){
        if (surveyQuestion.content != null && surveyQuestion.imageUrl == null) {
            return createView(context, surveyQuestion.content, new FlowStep(), null, false);
        }
        return null;
    }

    /**
     * Fixes setClickListener to true, the flag buildView passes on into BUTTON and IMAGE click
     * reports. buildRowsLayout builds its cells through here, so grid cells always get true.
     */
    public static View createView(Context context, ElementLayout elementLayout, FlowStep flowStep, OverlayManager.ActionListener actionListener, boolean inFrame) {
        return buildView(context, elementLayout, flowStep, actionListener, inFrame, true);
    }

    /**
     * Builds one node and, recursively, its subtree. It returns null for an unknown layout type, a
     * GRID without cells, a VIDEO whose settings ask for a loader, a TEXT or BUTTON whose resolved
     * text is null, and an empty Lottie source. It also returns null whenever a child returns
     * null, so one failing node removes its whole enclosing branch. inFrame picks FrameLayout
     * params for a CONTAINER placed in a frame.
     */
    public static View buildView(Context context, ElementLayout elementLayout, FlowStep flowStep, OverlayManager.ActionListener actionListener, boolean inFrame, boolean setClickListener) {
        // styles is read for every node type, and most cases dereference it, so nodes need
        // non-null styles.
        TextStyle textStyle = elementLayout.styles;
        switch (elementLayout.layoutType) {
            // GRID rows go inside a transparent, zero-elevation card that fills the parent's
            // width. A null from buildRowsLayout (no columns, no children or a failed cell) makes
            // the grid null.
            case "GRID":
                LinearLayout rowsLayout = buildRowsLayout(context, flowStep, elementLayout, actionListener, textStyle, false);
                if (rowsLayout == null) {
                    return null;
                }
                CardContainerView cardView = new CardContainerView(context);
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cardView.setLayoutParams(cardParams);
                cardView.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                // Width is already MATCH_PARENT and height WRAP_CONTENT, so only -1 changes
                // anything here; fixed dp sizes are applied to the rows layout inside instead.
                if (elementLayout.width == -1) {
                    cardParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (elementLayout.height == -1) {
                    cardParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // The card's params are LinearLayout params, so all four margins apply.
                applyMargins(cardView, cardParams, elementLayout);
                cardView.addView(rowsLayout);
                cardView.setCardElevation(0f);
                return cardView;
            // Cells are built with equalItems true, so each takes a fixed size from its first
            // child layout. The start and end margins also go on the first and last columns inside
            // the scroller. That is why the scroll view's own params below get only the top and
            // bottom margins.
            case "HORIZONTALSCROLL":
                LinearLayout rowsLayouts = buildRowsLayout(context, flowStep, elementLayout, actionListener, textStyle, true);
                if (rowsLayouts == null) {
                    return null;
                }
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollViewParams.setMargins(0, (int) MediaUtils.dpToPixels(elementLayout.margin[0]), 0, (int) MediaUtils.dpToPixels(elementLayout.margin[2]));

                if (elementLayout.width == -1) {
                    scrollViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (elementLayout.height == -1) {
                    scrollViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                horizontalScrollView.setLayoutParams(scrollViewParams);
                horizontalScrollView.addView(rowsLayouts);
                return horizontalScrollView;
            // CONTAINER nests its views. The card cdv carries border, radius, margins and click
            // handling. An inner LinearLayout holds padding, orientation, gravity, size and
            // children. When a background image is set, a LinearLayout and a FrameLayout sit
            // between the two so the media is drawn under the content.
            case "CONTAINER":
                CardContainerView cdv = new CardContainerView(context);
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams linearparams = null;
                // linearparams belongs to the card. Outside a frame they are weighted LinearLayout
                // params. Inside a frame, as for a video overlay, they are FrameLayout params,
                // which applyMargins skips, so an in-frame container gets no margins here.
                if (!inFrame) {
                    linearparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                } else {
                    linearparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                linearLayout.setPadding((int) MediaUtils.dpToPixels(elementLayout.padding[3]), (int) MediaUtils.dpToPixels(elementLayout.padding[0]), (int) MediaUtils.dpToPixels(elementLayout.padding[1]), (int) MediaUtils.dpToPixels(elementLayout.padding[2]));
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(toOrientation(elementLayout.layoutDirection));
                linearLayout.setGravity(toGravity(elementLayout.alignX));

                // Children are always built with inFrame false, whatever this container got. The
                // first child that returns null aborts the loop and makes the container null too.
                for (ElementLayout childLayout : elementLayout.layouts) {
                    View childView = buildView(context, childLayout, flowStep, actionListener, false, setClickListener);
                    if (childView == null) {
                        return null;
                    }
                    // With equal distribution, each child's params are replaced by zero width and
                    // weight 1, so in a horizontal container every child gets the same share of
                    // the width. The child's own margins are applied again because the replacement
                    // params drop the ones set when it was built. distribution must be non-null.
                    if (elementLayout.distribution.equals(ElementLayout.DISTRIBUTION_EQUAL)) {
                        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        childLayoutParams.setMargins((int) MediaUtils.dpToPixels(childLayout.margin[3]), (int) MediaUtils.dpToPixels(childLayout.margin[0]), (int) MediaUtils.dpToPixels(childLayout.margin[1]), (int) MediaUtils.dpToPixels(childLayout.margin[2]));
                        childView.setLayoutParams(childLayoutParams);
                    }
                    linearLayout.addView(childView);
                }

                // Fixed sizes, clamped to the root size, go on the inner layout. The card's params
                // below change only for the -1 MATCH_PARENT case, so a fixed-size container's card
                // wraps around the sized inner layout.
                applySize(linearLayout,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                if (elementLayout.width == -1) {
                    linearparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (elementLayout.height == -1) {
                    linearparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                View layoutView = linearLayout;
                // A non-empty background image wraps the content. The media view is added to the
                // frame first and the content after it, so the content draws on top. The outer
                // LinearLayout then becomes layoutView and is what the card holds.
                if (!textStyle.getBgImage().isEmpty()) {
                    LinearLayout backgroundLayout = new LinearLayout(context);
                    backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    FrameLayout backgroundFrame = new FrameLayout(context);
                    backgroundFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    if (!elementLayout.styles.getBgImage().isEmpty()) {
                        ImageView.ScaleType bgScaleType = MediaUtils.toScaleType(elementLayout.styles);
                        // bgType is passed on to MediaUtils together with the element's raw width
                        // and height, not the clamped values.
                        MediaUtils.addMediaView(context, backgroundFrame, elementLayout.styles.bgImage, bgScaleType, elementLayout.styles.bgType, elementLayout.width, elementLayout.height);
                    }

                    backgroundFrame.addView(layoutView);
                    backgroundLayout.addView(backgroundFrame);
                    layoutView = backgroundLayout;
                }

                // The colour goes on whichever view the card will hold, so with a background image
                // it sits on the outer wrapper, beneath the media frame.
                if (StudyStyles.isHexColor(textStyle.bgColor)) {
                    layoutView.setBackgroundColor(Color.parseColor(textStyle.bgColor));
                }

                cdv.setLayoutParams(linearparams);
                cdv.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                applyMargins(cdv, linearparams, elementLayout);
                cdv.addView(layoutView);


                // Radius, stroke width and stroke colour are independent: each is applied only
                // when its own style value is present or is a valid colour, with dp converted to
                // pixels.
                if (textStyle.borderRadius != null) {
                    cdv.setRadius(MediaUtils.dpToPixels(textStyle.borderRadius));
                }
                if (textStyle.borderSize != null) {
                    cdv.setStrokeWidth((int) MediaUtils.dpToPixels(textStyle.borderSize));
                }
                if (StudyStyles.isHexColor(textStyle.borderColor)) {
                    cdv.setStrokeColor(Color.parseColor(textStyle.borderColor));
                }

                cdv.setCardElevation(0f);

                // Close button in the top end corner of the step's root container
                if(flowStep != null && flowStep.showCloseButton && flowStep.layout == elementLayout){
                    // The icon starts as the plain drawable and is swapped for a tinted copy only
                    // when closeButtonColor is a valid hex colour.
                    ImageView closeIcon = new ImageView(context);
                    closeIcon.setImageResource(DrawableIds.closeIcon);
                    if (StudyStyles.isHexColor(flowStep.closeButtonColor)) {
                        closeIcon.setImageDrawable(StudyStyles.createTintedDrawable(
                                context,
                                DrawableIds.closeIcon,
                                Color.parseColor(flowStep.closeButtonColor)
                        ));
                    }
                    closeIcon.setAdjustViewBounds(true);
                    closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The close button is a card sized to closeButtonSize plus twice
                    // closeButtonPadding, with that padding inside: size 24 and padding 6 give a
                    // 36 dp square with a 24 dp icon area. END gravity without vertical gravity
                    // puts it at the top end of the card's frame.
                    CardContainerView closeButtonContainer = new CardContainerView(context);
                    closeButtonContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    closeButtonContainer.setRadius(360f);
                    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                            (int) MediaUtils.dpToPixels(flowStep.closeButtonSize + (flowStep.closeButtonPadding)*2),
                            (int) MediaUtils.dpToPixels(flowStep.closeButtonSize + (flowStep.closeButtonPadding)*2)
                    );

                    closeButtonContainer.setInnerPadding(
                            (int) MediaUtils.dpToPixels(flowStep.closeButtonPadding),
                            (int) MediaUtils.dpToPixels(flowStep.closeButtonPadding),
                            (int) MediaUtils.dpToPixels(flowStep.closeButtonPadding),
                            (int) MediaUtils.dpToPixels(flowStep.closeButtonPadding)
                    );
                    closeParams.gravity = Gravity.END;
                    closeButtonContainer.setElevation(0f);
                    closeButtonContainer.setLayoutParams(closeParams);

                    closeButtonContainer.addView(closeIcon);

                    // The close tap reports only the step id, with null action fields and both
                    // trailing flags true, and does nothing without a listener.
                    closeButtonContainer.setOnClickListener(v -> {
                        if (actionListener != null) {
                            actionListener.onAction(flowStep.stepId, null, null, null, null, true, true);
                        }
                    });

                    // Added after layoutView, so the close button draws above the content.
                    cdv.addView(closeButtonContainer);
                }
                // The whole card becomes clickable only when both action and effect are non-empty.
                // onAction is read without a check, so every CONTAINER needs one. This report
                // passes false for both flags, whatever setClickListener holds.
                if (!elementLayout.onAction.action.isEmpty() && !elementLayout.onAction.effect.isEmpty()) {
                    cdv.setOnClickListener(v -> {
                        if (actionListener != null) {
                            actionListener.onAction(flowStep.stepId, elementLayout.onAction.action, elementLayout.onAction.effect, elementLayout.onAction.target, elementLayout.onAction.platform, false, false);
                        }
                    });
                }
                return cdv;
            // TEXT returns null when the resolved text is null, and the callers then drop the
            // enclosing branch.
            case "TEXT":
                MaterialTextView textView = new MaterialTextView(context);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                textView.setLayoutParams(textViewLayoutParams);

                applySize(textView,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                String finalValue = resolveText(elementLayout.value, flowStep);

                if (finalValue == null) {
                    return null;
                }

                applyTextStyle(context, elementLayout, textStyle, textView, finalValue, false);

                // Runs after applyTextStyle may have installed a background drawable, so the
                // element's own padding is what remains on the view.
                applyMarginsAndPadding(textView, textViewLayoutParams, elementLayout);

                return textView;
            // BUTTON reuses the finalValue variable declared in the TEXT case, which Java allows
            // because every case shares the switch block's scope.
            case "BUTTON":
                MaterialTextView button = new MaterialTextView(context);
                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                button.setLayoutParams(buttonLayoutParams);

                applySize(button,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                finalValue = resolveText(elementLayout.value, flowStep);

                if (finalValue == null) {
                    return null;
                }
                // Animated buttons get their styling from PlotlineViewUtils instead of
                // applyTextStyle.
                if(textStyle.shouldAnimate) {
                    PlotlineViewUtils.animateTextHighlight(context, elementLayout, textStyle, button, finalValue);
                }else {
                    applyTextStyle(context, elementLayout, textStyle, button, finalValue, false);
                }

                applyMarginsAndPadding(button, buttonLayoutParams, elementLayout);
                // Gravity on the params positions the button within its parent LinearLayout. On
                // the non-animated path, applyTextStyle already set the text's own gravity from
                // the same alignX.
                buttonLayoutParams.gravity = toGravity(elementLayout.alignX);

                // A listener is installed either way, so every button is clickable. Without
                // onAction it reports the step id with null action fields. setClickListener is
                // passed on as the first flag.
                if (elementLayout.onAction != null) {
                    button.setOnClickListener(v -> {
                        if (actionListener != null) {
                            actionListener.onAction(flowStep.stepId, elementLayout.onAction.action, elementLayout.onAction.effect, elementLayout.onAction.target, elementLayout.onAction.platform, setClickListener, false);
                        }
                    });
                } else {
                    button.setOnClickListener(v -> {
                        if (actionListener != null) {
                            actionListener.onAction(flowStep.stepId, null, null, null, null, setClickListener, false);
                        }
                    });
                }

                return button;
            // IMAGE applies margins and padding before size and always installs a click listener,
            // so the image takes taps even when nothing is reported. onAction is read without a
            // check, and an effect of NONE suppresses the report.
            case "IMAGE":
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                imageViewLayoutParams.gravity = toGravity(elementLayout.alignX);
                imageView.setLayoutParams(imageViewLayoutParams);

                applyMarginsAndPadding(imageView, imageViewLayoutParams, elementLayout);

                applySize(imageView,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                // FIT_XY stretches the image to the view. When width or height is 0,
                // adjustViewBounds lets that wrap-content side follow the image's aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (elementLayout.width == 0 || elementLayout.height == 0) {
                    imageView.setAdjustViewBounds(true);
                }

                if (StudyStyles.isHexColor(textStyle.bgColor)) {
                    imageView.setBackgroundColor(Color.parseColor(textStyle.bgColor));
                }

                MediaUtils.loadImage(elementLayout.value, context, imageView);
                imageView.setOnClickListener(v-> {
                    if (actionListener != null && !Objects.equals(elementLayout.onAction.effect, "NONE"))
                        actionListener.onAction(flowStep.stepId, elementLayout.onAction.action, elementLayout.onAction.effect, elementLayout.onAction.target, elementLayout.onAction.platform, (setClickListener), false);
                });
                return imageView;

            // SHAPEABLEIMAGE differs from IMAGE by rounding its corners from borderRadius and by
            // having no click listener, so taps go on to a clickable parent.
            case "SHAPEABLEIMAGE":
                ShapeableImageView shapeableImageView = new ShapeableImageView(context);
                LinearLayout.LayoutParams shapeableImageViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                shapeableImageViewLayoutParams.gravity = toGravity(elementLayout.alignX);
                shapeableImageView.setLayoutParams(shapeableImageViewLayoutParams);
                applyMarginsAndPadding(shapeableImageView, shapeableImageViewLayoutParams, elementLayout);

                applySize(shapeableImageView,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                if (textStyle.borderRadius != null) {
                    shapeableImageView.setShapeAppearanceModel(shapeableImageView.getShapeAppearanceModel().withCornerSize(MediaUtils.dpToPixels(textStyle.borderRadius)));
                }

                if (StudyStyles.isHexColor(textStyle.bgColor)) {
                    shapeableImageView.setBackgroundColor(Color.parseColor(textStyle.bgColor));
                }

                shapeableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (elementLayout.width == 0 || elementLayout.height == 0) {
                    shapeableImageView.setAdjustViewBounds(true);
                }

                MediaUtils.loadImage(elementLayout.value, context, shapeableImageView);
                return shapeableImageView;

            case "VIDEO":

                LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                videoParams.gravity = toGravity(elementLayout.alignX);

                // videoSettings is read without a null check. A node whose settings request a
                // loader breaks out of the switch and returns null, which removes its enclosing
                // branch.
                if (elementLayout.videoSettings.showLoader) {
                    break;
                }

                View videoLayoutView = null;
                if (elementLayout.layouts.size() > 0) {
                    // The overlay child is built with inFrame true so that a CONTAINER child
                    // receives FrameLayout params; other children's params are turned into
                    // FrameLayout params below. Only the first child layout is used as the overlay.
                    videoLayoutView = buildView(context, elementLayout.layouts.get(0), flowStep, actionListener, true, setClickListener);
                    if (videoLayoutView == null) {
                        return null;
                    }
                    // The copy constructor keeps the child's width, height and margins, so the
                    // child's params must be MarginLayoutParams. Gravity comes from the overlay
                    // child's own alignX.
                    FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) videoLayoutView.getLayoutParams());
                    overlayParams.gravity = toGravity(elementLayout.layouts.get(0).alignX);
                    videoLayoutView.setLayoutParams(overlayParams);
                }

                // The overlay, which is null when the node has no children, is handed to
                // VideoOverlayView with a watch callback and the action listener.
                View videoView = new VideoOverlayView(context, elementLayout, videoLayoutView, flowStep, new VideoWatchListener() {
                    @Override
                    public void onVideoWatched(String videoUrl) {
                        // flowId and variant are read from the flow manager when the video is
                        // watched, not when the view is built. The event is sent only when flowId
                        // and stepId are both non-empty.
                        String uid = Plotline.getInstance().getFlowManager().flowId;
                        String email = Plotline.getInstance().getFlowManager().variant;
                        if (uid != null && !uid.isEmpty() && flowStep.stepId != null && !flowStep.stepId.isEmpty()) {
                            ApiCalls.trackFlowEvent(uid, flowStep.stepId, email, "videoWatched", videoUrl, false, null, null, null);
                        }
                    }
                }, actionListener);
                videoView.setLayoutParams(videoParams);

                // Apply margins, padding, and size as needed
                applyMarginsAndPadding(videoView, videoParams, elementLayout);
                applySize(videoView, clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                return videoView;
            // A WebViewPl already stored on the node's animation field is reused; otherwise a new
            // one is built and the miss is logged. Either way the listener and a transparent
            // background are set, and gravity goes on the params after the margins.
            case "WEBVIEW":
                WebViewPl webView = elementLayout.animation;
                if (webView == null) {
                    DebugLog.log("Webview not preloaded, creating new one");
                    webView = new WebViewPl(context, elementLayout);
                }
                webView.setActionListener(actionListener);
                webView.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                webView.setLayoutParams(webViewLayoutParams);

                applySize(webView,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                applyMarginsAndPadding(webView, webViewLayoutParams, elementLayout);

                webViewLayoutParams.gravity = toGravity(elementLayout.alignX);

                return webView;
            // Every item is built before the carousel exists, each with inFrame false, and a
            // single null item cancels the whole carousel.
            case "CAROUSEL":
                List<View> itemViews = new ArrayList<>();

                for (ElementLayout item : elementLayout.layouts) {
                    View itemView = buildView(context, item, flowStep, actionListener, false, setClickListener);
                    if (itemView == null) return null;
                    itemViews.add(itemView);
                }

                CarouselView carouselView = new CarouselView(context, elementLayout, itemViews);

                LinearLayout.LayoutParams carouselParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        elementLayout.layoutWeight
                );

                carouselView.setLayoutParams(carouselParams);
                applyMarginsAndPadding(carouselView, carouselParams, elementLayout);
                applySize(carouselView, clampWidth(context, elementLayout.width),clampHeight(context, elementLayout.height));

                return carouselView;

            // A null from SwitchableFrame.create sends this node on to the LOTTIE code. There it
            // needs a non-empty value and lottieSettings, like any LOTTIE node.
            case "REWARD":
                LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                rewardParams.gravity = toGravity(elementLayout.alignX);

                View rw = SwitchableFrame.create(context, elementLayout, flowStep, actionListener);
                if (rw != null) {
                    rw.setLayoutParams(rewardParams);
                    applyMarginsAndPadding(rw, rewardParams, elementLayout);
                    applySize(rw, clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));
                    return rw;
                }
                // No reward view was built: falls through and renders the element as a Lottie animation
            case "LOTTIE":
                // A null or empty source returns null and removes the enclosing branch.
                if (elementLayout.value == null || elementLayout.value.isEmpty()) {
                    return null;
                }

                LottieAnimationView animationView = new LottieAnimationView(context);

                // A failure while installing the font delegate is printed and ignored, so the
                // animation is still built, just without the asset font provider.
                try {
                    if (elementLayout.lottieSettings != null && elementLayout.lottieSettings.useFontDelegate) {
                        animationView.setFontAssetDelegate(
                                new AssetFontProvider(context.getAssets())
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A composition already in the shared cache is set at once; otherwise LottieCache
                // loads it into the view from the same value.
                LottieComposition composition = LottieCache.getShared().getComposition(elementLayout.value);

                animationView.setAdjustViewBounds(true);

                if (composition != null) {
                    animationView.setComposition(composition);
                } else {
                    LottieCache.loadAnimationInto(context, animationView, elementLayout.value);
                }

                // lottieSettings is read here without a null check. A null or false repeat leaves
                // the default single play; true loops forever.
                Boolean repeat = elementLayout.lottieSettings.repeat;
                if (repeat != null && repeat) {
                    animationView.setRepeatCount(LottieDrawable.INFINITE);
                }

                animationView.setSpeed(elementLayout.lottieSettings.speed);

                LinearLayout.LayoutParams lottieImageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, elementLayout.layoutWeight);
                animationView.setLayoutParams(lottieImageLayoutParams);

                applySize(animationView,clampWidth(context, elementLayout.width), clampHeight(context, elementLayout.height));

                applyMarginsAndPadding(animationView, lottieImageLayoutParams, elementLayout);

                lottieImageLayoutParams.gravity = toGravity(elementLayout.alignX);
                animationView.playAnimation();

                // Reports with true as the first flag regardless of setClickListener, unlike IMAGE
                // and BUTTON. onAction must be non-null, and an effect of NONE suppresses the
                // report.
                animationView.setOnClickListener(v -> {
                    if (actionListener != null && !Objects.equals(elementLayout.onAction.effect, "NONE")) {
                        actionListener.onAction(flowStep.stepId, elementLayout.onAction.action, elementLayout.onAction.effect, elementLayout.onAction.target, elementLayout.onAction.platform, true, false);
                    }
                });

                return animationView;

            // Any other layoutType leaves the switch and returns null.
            default:
                break;
        }
        return null;
    }

    /**
     * Lays child views into rows of gridSettings.numCols cells inside a vertical layout. Returns
     * null when numCols is 0 or less, when there are no children, or when any cell view is null.
     * Cells are built through createView, so they get inFrame false and setClickListener true.
     */
    public static LinearLayout buildRowsLayout(Context context, FlowStep flowStep, ElementLayout elementLayout, OverlayManager.ActionListener actionListener, TextStyle textStyle, Boolean equalItems) {
        LinearLayout rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        rowsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridLayout grid = elementLayout.gridSettings;
        if (grid.numCols <= 0 || elementLayout.layouts.isEmpty()) {
            return null;
        }

        // Rows round up: 7 children with numCols 3 give ceil(7 / 3.0) = 3 rows, the last holding
        // one child. The cast to double keeps the division from truncating.
        int totalRows = (int) Math.ceil((double) elementLayout.layouts.size() / grid.numCols);

        int currentChildIndex = 0;

        for (int row = 0; row < totalRows; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // currentChildIndex runs across rows, so cells fill row by row; once the children run
            // out, the remaining columns of the last row stay empty.
            for (int col = 0; col < grid.numCols; col++) {
                if (currentChildIndex < elementLayout.layouts.size()) {
                    ElementLayout childLayout = elementLayout.layouts.get(currentChildIndex++);
                    View childView = createView(context, childLayout, flowStep, actionListener, false);
                    if (childView == null) return null;

                    // By default each cell shares the row width through weight 1 and fills the
                    // row's height.
                    LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                    // In equalItems mode the cell takes its first child layout's width and height
                    // in dp as a fixed size with no weight, so every item needs at least one child
                    // layout.
                    if (equalItems) {
                        int imageWidth = (int) MediaUtils.dpToPixels(childLayout.layouts.get(0).width);
                        int imageHeight = (int) MediaUtils.dpToPixels(childLayout.layouts.get(0).height);
                        childLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    }

                    // When the cell is a group, its first child gets MATCH_PARENT frame params so
                    // it fills the cell. For a CONTAINER cell that child is the view its card
                    // holds.
                    if (childView instanceof ViewGroup viewGroup && viewGroup.getChildCount() > 0) {
                        View child = viewGroup.getChildAt(0);
                        ViewGroup.LayoutParams defaultParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        child.setLayoutParams(defaultParams);
                    }

                    // Horizontal gaps go only before columns after the first, and vertical gaps
                    // only above rows after the first. With numCols 3, hSpacing 8 and equalItems
                    // false, start margins are 0, 8, 8 dp and every end margin is 0. With
                    // equalItems true, the first column's start margin becomes margin[3] and the
                    // last column's end margin becomes margin[1]. Bottom margins are always 0.
                    int endMargin = (int) MediaUtils.dpToPixels(elementLayout.margin[1]);
                    int startMargin = (int) MediaUtils.dpToPixels(elementLayout.margin[3]);
                    int spacing = (col != 0) ? (int) MediaUtils.dpToPixels(grid.hSpacing) : 0;
                    startMargin = (equalItems && col == 0) ? startMargin : spacing;
                    endMargin = (equalItems && col == grid.numCols - 1) ? endMargin : 0;
                    int topMargin = (row != 0) ? (int) MediaUtils.dpToPixels(grid.vSpacing) : 0;
                    childLayoutParams.setMargins(startMargin, topMargin, endMargin, 0);
                    childView.setLayoutParams(childLayoutParams);

                    rowLayout.addView(childView);
                }
            }
            rowsLayout.addView(rowLayout);
        }
        // Padding and background colour go on the whole grid, not on each row. Its layout params
        // were set at the top, so applySize has params to change.
        rowsLayout.setPadding((int) MediaUtils.dpToPixels(elementLayout.padding[3]), (int) MediaUtils.dpToPixels(elementLayout.padding[0]), (int) MediaUtils.dpToPixels(elementLayout.padding[1]), (int) MediaUtils.dpToPixels(elementLayout.padding[2]));

        if (StudyStyles.isHexColor(textStyle.bgColor)) {
            rowsLayout.setBackgroundColor(Color.parseColor(textStyle.bgColor));
        }

        applySize(rowsLayout, clampWidth(context, elementLayout.width),clampHeight(context, elementLayout.height));
        return rowsLayout;
    }
}
