/*
 * Copies the view id resources of the engagement layouts into named int fields. Each field holds
 * exactly one R.id value, so a lookup finds only a view whose layout declares that same id.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

/** View ids of the engagement SDK's layouts and drawables. */
public class IdRes {
    /**
     * These five fields point at snake_case resource ids. Every later field points at the
     * camelCase id it is named after.
     */
    public static final int dialogContent = R.id.dialog_content;
    public static final int dialogDismiss = R.id.dialog_dismiss;
    public static final int screenNameText = R.id.screen_name_text;
    public static final int fillLayer = R.id.fill_layer;
    public static final int strokeLayer = R.id.stroke_layer;
    public static final int answerInput = R.id.answerInput;
    public static final int bottomSheetQuestion = R.id.bottomSheetQuestion;
    public static final int bottomSheetScroll = R.id.bottomSheetScroll;
    /**
     * cancelIcon and closeButton are distinct ids, and so is storyClose further down; none of them
     * is an alias of another.
     */
    public static final int cancelIcon = R.id.cancelIcon;
    public static final int closeButton = R.id.closeButton;
    /**
     * descriptionText and descriptionView are different ids, as are titleText and titleView and
     * the step's title and description ids. findViewById with the other id of a pair returns null
     * in a layout that declares only this one.
     */
    public static final int descriptionText = R.id.descriptionText;
    public static final int descriptionView = R.id.descriptionView;
    public static final int footerText = R.id.footerText;
    public static final int imageView = R.id.imageView;
    public static final int labelsContainer = R.id.labelsContainer;
    /**
     * lottieAnimation and lottieView are separate ids, and neither stands in for the other.
     */
    public static final int lottieAnimation = R.id.lottieAnimation;
    public static final int lottieView = R.id.lottieView;
    public static final int maxLabel = R.id.maxLabel;
    public static final int mediaContainer = R.id.mediaContainer;
    public static final int minLabel = R.id.minLabel;
    public static final int nextButton = R.id.nextButton;
    public static final int optionStack = R.id.optionStack;
    public static final int optionsContainer = R.id.optionsContainer;
    public static final int progressBar = R.id.progressBar;
    public static final int promptContainer = R.id.promptContainer;
    public static final int questionContainer = R.id.questionContainer;
    public static final int questionImage = R.id.questionImage;
    public static final int requiredDescription = R.id.requiredDescription;
    public static final int singleChoiceContainer = R.id.singleChoiceContainer;
    public static final int skipView = R.id.skipView;
    public static final int slideImage = R.id.slideImage;
    public static final int slideLoader = R.id.slideLoader;
    public static final int slideVideoContainer = R.id.slideVideoContainer;
    public static final int stepContent = R.id.stepContent;
    public static final int stepDescription = R.id.stepDescription;
    public static final int stepImage = R.id.stepImage;
    public static final int stepTitle = R.id.stepTitle;
    public static final int storyAvatar = R.id.storyAvatar;
    public static final int storyClose = R.id.storyClose;
    public static final int storyContent = R.id.storyContent;
    /**
     * storyProgress and progressBar are two distinct ids; code that reads one will not find a view
     * declared with the other.
     */
    public static final int storyPager = R.id.storyPager;
    public static final int storyProgress = R.id.storyProgress;
    public static final int storyRoot = R.id.storyRoot;
    public static final int storyTitle = R.id.storyTitle;
    public static final int submitButton = R.id.submitButton;
    public static final int textContainer = R.id.textContainer;
    public static final int thankYouContainer = R.id.thankYouContainer;
    public static final int thankYouImage = R.id.thankYouImage;
    public static final int thankYouTitle = R.id.thankYouTitle;
    public static final int titleText = R.id.titleText;
    public static final int titleView = R.id.titleView;
}
