// Compile placeholder (pending/README.md) for app.plotline.ui.SurveyBottomSheet, the survey
// sheet, which a later issue brings into the build: only the members the core calls; nothing is shown.
package app.plotline.ui;

import android.content.Context;

import java.util.List;

public class SurveyBottomSheet {
    public static SurveyBottomSheet create(Context context, String studyId, List steps, Boolean showThankYou, String title, Boolean hideDescription) {
        return new SurveyBottomSheet();
    }

    public static List collectImageUrls(List steps) {
        return new java.util.ArrayList<>();
    }

    public static List collectLottieUrls(List steps) {
        return new java.util.ArrayList<>();
    }

    public static List collectWebViews(List steps) {
        return new java.util.ArrayList<>();
    }

    public static List buildDefaultItems() {
        return new java.util.ArrayList<>();
    }

    public void show() {
    }
}
