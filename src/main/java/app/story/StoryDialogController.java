/*
 * Callbacks a story slide invokes on its player; the implementing class decides how paging,
 * pausing, closing and the call to action actually behave.
 */
package app.story;

/**
 * What a slide can ask of the story player: move between slides and stories, pause, resume,
 * close, start the slide's progress, and run the slide's call to action.
 */
public interface StoryDialogController {
    void nextStory();

    void previousStory();

    void nextPage();

    void previousPage();

    void pauseStory();

    void resume();

    void closeStory();

    void onStoryStarted();

    void handleAction();
}
