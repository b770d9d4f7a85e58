// Compile placeholder (pending/README.md) for app.debug.StoryDownloader, the media preloader,
// which a later issue brings into the build: only the members the core calls; nothing is loaded.
package app.debug;

import android.content.Context;

import java.util.List;

import app.flow.SurveyQuestion;

public class StoryDownloader {
    public static void prepareResources(Context context, List<SurveyQuestion> questions, DoneCallback callback) {
    }

    public interface DoneCallback {
        void onDone();
    }
}
