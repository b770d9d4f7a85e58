/*
 * Prepares a story or survey for display by fetching its assets as a chain of steps. Each step
 * takes a DoneCallback that starts the next, so the caller's callback runs after the last step.
 * The asset lists are collected from the layout first. The list-driven steps then work head first:
 * they remove an item once it finishes and call themselves again with the shorter list. Network
 * and file work runs in AsyncTasks on a pool and reports back from onPostExecute, and results are
 * written into the passed FlowStep and ElementLayout objects.
 */
package app.debug;

import app.campaign2.AsyncTaskRunner;
import app.campaign2.AttributesFetchTask;
import app.capture.ActionCallback;
import app.capture.MediaUtils;
import app.capture.ViewFactory;
import app.flow.ElementLayout;
import app.flow.FlowStep;
import app.flow.FontSpec;
import app.flow.PipSettings;
import app.flow.SurveyQuestion;
import app.insights.storage.Attribute;
import app.story.SlideCallback;
import app.plotline.ui.SurveyBottomSheet;
import app.animation.WebViewPl;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StoryDownloader {
    public interface DoneCallback {
        void onDone();
    }

    public static void prepareStory(Context context, FlowStep story, DoneCallback callback) {
        List<String> imagesList = ViewFactory.collectImageUrls(story.layout);
        List<FontSpec> fontsList = ViewFactory.collectTextStyles(story.layout);
        List<ElementLayout> videoList = ViewFactory.collectVideoNodes(story.layout);
        List<String> eventNames = ViewFactory.collectTextTokens(story.layout);
        List<String> lottieList = ViewFactory.collectLottieUrls(story.layout);
        List<ElementLayout> webViewList = ViewFactory.collectWebViewNodes(story.layout);
        String audioUrl = story.audioUrl;

        // The order is fixed: images, typefaces, the first video's size, audio, attribute values,
        // web pages, then Lottie files. The image, font, web view and Lottie lists lose items as
        // their steps finish, so they must accept remove.
        preloadImages(context, imagesList, () -> loadTypefaces(context, fontsList, () -> fetchVideoInfo(context, videoList, () -> downloadAudio(context, audioUrl, story, () -> fetchAttributeValues(context, eventNames, story, () -> loadWebPages(context, webViewList, () -> downloadAssetList(context, lottieList, callback)))))));
    }

    public static void prepareResources(Context context, List<SurveyQuestion> questions, DoneCallback callback) {
        List<String> imagesList = SurveyBottomSheet.collectImageUrls(questions);
        List<FontSpec> fontsList = SurveyBottomSheet.collectDefaultFontSpecs();
        List<String> lottieList = SurveyBottomSheet.collectLottieUrls(questions);
        List<ElementLayout> webViewList = SurveyBottomSheet.collectWebViews(questions);
        // Surveys skip the video, audio and attribute steps.
        preloadImages(context, imagesList, () -> loadTypefaces(context, fontsList, () -> loadWebPages(context, webViewList, () -> downloadAssetList(context, lottieList, callback))));
    }

    /**
     * Replaces the file at the audio's local path with a fresh download, then continues the chain
     * from onPostExecute on the main thread.
     */
    public static class DownloadTask extends AsyncTask<Void, Integer, Void> {
        public Context context;
        public String url;
        public DoneCallback callback;
        public FlowStep story;

        public DownloadTask(Context context, String url, DoneCallback callback, FlowStep story) {
            this.context = context;
            this.callback = callback;
            this.url = url;
            this.story = story;
        }

        @Override
        public Void doInBackground(Void... inputFile) {
            try {
                String filePath = MediaUtils.getLocalPath(context, url);
                // No local path means nothing is downloaded, but onPostExecute still calls the
                // callback.
                if (filePath == null) {
                    return null;
                }
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                StoryDownloader.downloadFile(url, filePath);
                story.visible = false;
            } catch (Exception ignore) {}
            return null;
        }

        @Override
        public void onPostExecute(Void output) {
            super.onPostExecute(output);
            callback.onDone();
        }
    }

    public static void downloadAudio(Context context, String url, FlowStep story, DoneCallback callback) {
        // An empty or missing URL moves to the next step at once, on the calling thread.
        if (url == null || url.isEmpty()) { callback.onDone(); }
        else { AsyncTaskRunner.executeOnPool(new DownloadTask(context, url, callback, story)); }
    }

    /**
     * Same as downloadAssetList; that method's completion calls back through here for each next
     * URL.
     */
    public static void downloadAssets(Context context, List<String> urls, DoneCallback callback) {
        downloadAssetList(context, urls, callback);
    }

    public static void fetchAttributeValues(Context context, List<String> eventNames, FlowStep story, DoneCallback callback) {
        // Without a callback nothing runs, and the chain stops here.
        if (callback == null) { return; }
        if (eventNames == null || eventNames.size() == 0) {
            callback.onDone();
            return;
        }

        AsyncTaskRunner.executeOnPool(new AttributesFetchTask(eventNames, null,
            (attributes, map) -> {
            // The map argument is unused. Attribute names become keys, and a repeated name keeps
            // its last value.
            Map<String, String> properties = new HashMap<>();
            for (Attribute attribute: attributes) { properties.put(attribute.name, attribute.value); }
            // The whole properties map is replaced, and the requested event names are kept on the
            // story.
            story.properties = properties;
            story.seenEvents = eventNames;
            callback.onDone();
        }));
    }

    /**
     * Finds a video's pixel size in the background. For HLS it picks a variant from the stream's
     * list; otherwise it downloads the file into a local cache and reads its metadata. Width and
     * height stay 0 when nothing is found, and onPostExecute reports the outcome to the
     * SlideCallback.
     */
    public static class VideoSizeTask extends AsyncTask<Void, Integer, Void> {
        public int width;
        public int height;
        /**
         * Cache limit for trimCache; the 15 newest files are kept.
         */
        public int maxCachedFiles = 15;
        public Context context;
        public SlideCallback listener;
        public String path;

        public VideoSizeTask(Context context, String path, SlideCallback callback) {
            this.width = 0;
            this.height = 0;
            this.context = context;
            this.path = path;
            this.listener = callback;
        }

        @Override
        public Void doInBackground(Void... inputFile) {
            try {
                Pair<Integer, Integer> videoDimensions = MediaUtils.getMaxVideoResolution();
                if (PipSettings.isHlsUrl(path)) {
                    List<StreamParser.Variant> variants = StreamParser.parseVariants(path);
                    // The larger side of the device limit bounds both sides: a limit of 1920x1080
                    // gives 1920, so a 1080x1920 variant passes. The first fitting variant in list
                    // order wins, not the largest.
                    int maxAllowedDimensions = Math.max(videoDimensions.first, videoDimensions.second);
                    if (!variants.isEmpty()) {
                        for (StreamParser.Variant variant: variants) {
                            if (variant.width <= maxAllowedDimensions && variant.height <= maxAllowedDimensions) {
                                this.width = variant.width;
                                this.height = variant.height;
                                break;
                            }
                        }
                    }
                } else {
                    String filePath = MediaUtils.getVideoFilePath(context, path);
                    File file = new File(filePath);
                    if (filePath == null) {
                        return null;
                    }
                    // A cached file is reused. Otherwise the cache is trimmed before the new file
                    // is written.
                    if (!file.exists()) {
                        trimCache();
                        StoryDownloader.downloadFile(path, filePath);
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(filePath);
                    // parseInt throws when a key is missing, and the catch below absorbs it,
                    // leaving any size not yet set at 0.
                    this.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    this.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
            } catch (Exception ignore) {}
            return null;
        }

        /**
         * Keeps the maxCachedFiles most recently modified files in storyVideos and deletes the
         * rest. With 18 files sorted newest first, indexes 15 to 17 (the three oldest) are
         * removed. If listFiles returns null, the exception is caught and logged.
         */
        public final void trimCache() {
            File dir = context.getFilesDir();
            File subDir = new File(dir, "storyVideos");
            try {
                File[] files = subDir.listFiles();
                DebugLog.log("Number of files: " + String.valueOf(files.length));
                if (files.length > maxCachedFiles) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            return Long.compare(f2.lastModified(), f1.lastModified());
                        }
                    });
                    List<File> filesToRemove = Arrays.asList(Arrays.copyOfRange(files, maxCachedFiles, files.length));
                    for (File file : filesToRemove) {
                        if (!file.delete()) {
                            DebugLog.log("Error Removing File:" + file.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log("Error reading contents of storyVideos directory: " + e.getMessage());
            }
        }

        @Override
        public void onPostExecute(Void output) {
            super.onPostExecute(output);
            try {
                Pair<Integer, Integer> videoDimensions = MediaUtils.getMaxVideoResolution();
                int maxDimensions = Math.max(videoDimensions.first, videoDimensions.second);
                // A size beyond the device limit is reported as an error, while a 0x0 result still
                // goes to onReady.
                if (width > maxDimensions || height > maxDimensions) {
                    listener.onError(new Exception("Video Corrupted"));
                    return;
                }

                // HLS streams are played from their URL, other videos from the cached file path.
                if (PipSettings.isHlsUrl(path)) {
                    listener.onReady(path, height, width);
                } else {
                    String filePath = MediaUtils.getVideoFilePath(context, path);
                    listener.onReady(filePath, height, width);
                }
            } catch (Exception ex) {
                listener.onError(ex);
            }
        }
    }

    /**
     * Measures only the first element of the list, then continues the chain whether it succeeds or
     * fails. On success the width is stored in startOffset, the height in endOffset, and the
     * loader is turned off. On error the loader is turned on.
     */
    public static void fetchVideoInfo(Context context, List<ElementLayout> dataList, DoneCallback callback) {
        if (dataList.size() == 0) { callback.onDone(); return; }
        ElementLayout element = dataList.get(0);
        VideoSizeTask task = new VideoSizeTask(context, PipSettings.getHeaderText(element), new SlideCallback() {
            @Override
            public void onReady(String filePath, int height, int width) {
                element.videoSettings.startOffset = width;
                element.videoSettings.endOffset = height;
                element.videoSettings.showLoader = false;
                callback.onDone();
            }

            @Override
            public void onError(Exception ex) {
                element.videoSettings.showLoader = true;
                callback.onDone();
            }
        });
        AsyncTaskRunner.executeOnPool(task);
    }

    /**
     * Loads one web view per element, head first. The view is stored in the element's animation
     * field, and only onPageFinished removes the head and moves on, so the next step waits for
     * each page to finish.
     */
    public static void loadWebPages(Context context, List<ElementLayout> dataList, DoneCallback callback) {
        if (dataList.size() == 0) { callback.onDone(); return; }
        WebViewPl webView = new WebViewPl(context, dataList.get(0));
        dataList.get(0).animation = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dataList.remove(0);
                StoryDownloader.loadWebPages(context, dataList, callback);
            }
        });
    }

    /**
     * Fetches the URL with a GET through a Firebase Performance instrumented connection and
     * streams it to path in 1 KB chunks, replacing any existing file. A null path returns before
     * any network use. The connection is disconnected in finally, and both streams are closed by
     * try-with-resources.
     */
    public static void downloadFile(String url, String path) throws IOException {
        if (path == null) { return; }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        connection.setRequestMethod("GET");
        connection.connect();
        try (FileOutputStream fileOutput = new FileOutputStream(file);
             InputStream inputStream = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ( (bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Loads fonts one at a time, removing each spec after its load callback and recursing; once
     * the list is empty, the callback runs. If the spec is already gone from the list when its
     * load reports back, the step ends there.
     */
    public static void loadTypefaces(Context context, List<FontSpec> specs, DoneCallback callback) {
        if (callback == null) {
            return;
        }
        if (specs == null || specs.size() == 0) {
            callback.onDone();
            return;
        }
        FontSpec spec = specs.get(0);
        FontLoader.loadFont(context, spec, typeface -> {
            if (specs.contains(spec)) {
                specs.remove(spec);
                loadTypefaces(context, specs, callback);
            } else {
                callback.onDone();
            }
        });
    }

    /**
     * Preloads images one at a time, like loadTypefaces. A failed image ends this step early and
     * skips the remaining URLs, and the chain goes on.
     */
    public static void preloadImages(Context context, List<String> imageList, DoneCallback callback) {
        if (callback == null) {
            return;
        }
        if (imageList == null || imageList.size() == 0) {
            callback.onDone();
            return;
        }
        String url = imageList.get(0);
        MediaUtils.loadImageWithListener(url, context, new MediaUtils.ImageLoadListener() {
            @Override
            public void onSuccess() {
                if (imageList.contains(url)) {
                    imageList.remove(url);
                    preloadImages(context, imageList, callback);
                } else {
                    callback.onDone();
                }
            }

            @Override
            public void onFailure() {
                callback.onDone();
            }
        });
    }

    /**
     * Loads Lottie compositions one URL at a time through LottieCache. The completion removes the
     * finished URL and continues with the rest.
     */
    public static void downloadAssetList(Context context, List<String> urls, DoneCallback callback) {
        if (callback == null) {
            return;
        }
        if (urls == null || urls.isEmpty()) {
            callback.onDone();
            return;
        }
        String url = urls.get(0);
        ActionCallback completion = new ActionCallback() {
            @Override
            public void run() {
                if (urls.contains(url)) {
                    urls.remove(url); // Remove after download completes
                    downloadAssets(context, urls, callback); // Continue to the next URL
                } else {
                    callback.onDone();
                }
            }
        };

        LottieCache.getShared().loadComposition(context, url, completion);
    }
}
