/*
 * Resolves a font description to an Android Typeface and reports it through FontCallback. loadFont
 * first checks FontLoader's shared typefaces map, then the app's assets (.ttf, then .otf) and its
 * font resources. After that it either queries a downloadable-fonts provider, when the spec has no
 * URL, or downloads the file in the background into the cache directory, when it does. Asset and
 * resource hits are stored under the family name and downloads under their URL, so later calls
 * find them in the map. Typefaces from the provider go to the callback without being stored.
 */
package app.debug;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import tech.tortaza.tortaza_app.R;
import app.campaign2.AsyncTaskRunner;
import app.capture.MediaUtils;

import app.flow.FontSpec;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FontLoader {

    /**
     * Created on the first getInstance call and shared by every static method here.
     */
    public static FontLoader instance;

    /**
     * Keys are font family names (asset or resource hits) or font URLs (downloads); values are
     * Typefaces, and a failed download stores null under its URL.
     */
    public Map typefaces = new HashMap<>();

    /**
     * Receives the loaded typeface, or null when the chosen route fails.
     */
    public interface FontCallback {
        void onLoaded(Typeface typeface);
    }

    public static class FontDownloadTask extends AsyncTask<Void, Void, Typeface> {
        /**
         * Upper bound on files kept in the cache folder; see the trim step in downloadTypeface.
         */
        public int maxCachedFiles = 15;
        public FontCallback callback;
        public Context context;
        public String url;

        public FontDownloadTask(Context context, String url, FontCallback callback) {
            this.context = context;
            this.url = url;
            this.callback = callback;
        }

        // Load the font from the cache directory, downloading it when it is not cached
        public Typeface downloadTypeface(Void... nothing) {
            try {
                // A malformed URL throws here and ends in the outer catch, returning null before
                // any disk work.
                URL fontUrl = new URL(this.url);

                // Decompose the URL into the file name and extension
                Pair<String, String> url = MediaUtils.hashedNameAndExtension(this.url);
                // The cache scan below matches on this name and extension, so it only finds files
                // written for a URL that yields the same pair.
                if (url == null) return null;
                String name = url.first;
                String ext = url.second;

                // Check if font is already downloaded 
                File cacheDir = context.getCacheDir();
                File dir = new File(cacheDir, "fonts");
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        DebugLog.log("Failed to create font directory");
                    }
                }
                // listFiles returns null when the folder could not be made, which skips both the
                // scan and the trim.
                File[] files = dir.listFiles();
                if (files != null) {

                    DebugLog.log("Number of fonts in cache " + files.length);
                    for (File file : files) {
                        DebugLog.log("Font Name " + file.getName());
                        // Prefix and suffix matching rather than equality, because createTempFile
                        // below inserts a generated number between the name and the extension.
                        if (file.isFile() && file.getName().startsWith(name) && file.getName().endsWith(ext)) {
                            DebugLog.log("Font File Exists in Cache");
                            try {
                                // A cached file that fails to load is only logged; the scan moves
                                // on, and a fresh copy is downloaded if no match loads.
                                return Typeface.createFromFile(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                DebugLog.log("Font Downloading");

                // Trim the cache when it holds more than maxCachedFiles files
                try {
                    // files is the listing taken before this download. With 16 files, they are
                    // sorted newest first and copyOfRange(15, 16) deletes the single oldest,
                    // leaving 15 before the new file is added.
                    if (files != null && files.length > maxCachedFiles) {
                        Arrays.sort(
                                files,
                                new Comparator() {
                                    // Newer files sort first (descending lastModified), so the
                                    // oldest end up past index maxCachedFiles.
                                    int compareFiles(File file1, File file2) {
                                        return Long.compare(file2.lastModified(), file1.lastModified());
                                    }

                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareFiles(((File) o1), ((File) o2));
                                    }
                                });

                        File[] filesToDelete = Arrays.copyOfRange(files, maxCachedFiles, files.length);
                        for (File file : filesToDelete) {
                            DebugLog.log("Deleting File");
                            if (!file.delete()) DebugLog.log("Error Removing File:" + file.getPath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checked before the temp file is created, so a missing name or extension ends
                // with null and writes nothing.
                if (ext == null || name == null || name.isEmpty()) return null;

                // Create a temp file and download the font
                File downloadedFile = File.createTempFile(name, ext, dir);
                // Both streams are closed on every path; an exception during the copy then goes
                // to the outer catch.
                try (OutputStream output = new FileOutputStream(downloadedFile);
                     // Establish connection and download the file
                     InputStream inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(fontUrl))) {
                    // Copies the stream in 1 KB chunks.
                    byte[] bytes = new byte[1024];

                    int read = 0;
                    // read returns -1 at end of stream; only the bytes read in each pass are
                    // written, so a short final chunk is not padded.
                    while ((read = inputStream.read(bytes)) != -1) {
                        output.write(bytes, 0, read);
                    }

                    output.flush();
                }

                // Load the file into a typeface
                return Typeface.createFromFile(downloadedFile);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception; every success path returns earlier.
            return null;
        }

        /**
         * Called from onPostExecute with the background result. The URL is stored even when the
         * typeface is null, and getCachedTypeface then hands back that null, so loadFont goes on
         * to load the font again.
         */
        public void deliver(Typeface typeface) {
            super.onPostExecute(typeface);

            FontLoader.getTypefaces(FontLoader.getInstance()).put(this.url, typeface);
            if (callback != null) {
                callback.onLoaded(typeface);
            }
        }

        @Override
        public Typeface doInBackground(Void... voids) {
            // AsyncTask runs this off the main thread, so the network and disk work in
            // downloadTypeface happens here.
            return this.downloadTypeface(voids);
        }

        @Override
        public void onPostExecute(Typeface result) {
            this.deliver(result);
        }
    }

    /**
     * Looks only in local sources and returns the first that loads: assets/fonts/<family>.ttf,
     * then .otf, then a font resource named after the family. It returns null when all of them
     * fail or when the spec or context is null.
     */
    public static Typeface loadTypeface(Context context, FontSpec fontSpec) {

        if (fontSpec == null || context == null) return null;
        String fontName = fontSpec.fontFamily;
        // An empty family name leaves nothing to look up.
        if (fontName.equals("")) return null;

        // Load ttf font from the assets
        try {
            // A missing asset throws, and the catch moves on to the next source.
            final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            if (tf != null) {
                return tf;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load otf font from the assets
        try {
            final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".otf");
            if (tf != null) {
                return tf;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load from the resources
        try {
            // getIdentifier returns 0 for an unknown name; ResourcesCompat.getFont then throws,
            // and the catch leads to the final null.
            final int resId = context.getResources().getIdentifier(fontName, "font", context.getPackageName());
            final Typeface tf = ResourcesCompat.getFont(context, resId);
            if (tf != null) {
                return tf;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The family-name key is checked before the URL key, so a typeface loaded locally for this
     * family wins over one downloaded from the spec's URL.
     */
    public static Typeface getCachedTypeface(FontSpec fs) {
        if (fs == null) return null;
        // Check in the loaded typefaces
        if (getInstance().typefaces.containsKey(fs.fontFamily)) {
            return (Typeface)getInstance().typefaces.get(fs.fontFamily);
        }

        // Check in downloaded typefaces
        if (getInstance().typefaces.containsKey(fs.fontUrl)) {
            return (Typeface)getInstance().typefaces.get(fs.fontUrl);
        }

        return null;
    }

    public static FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    /**
     * Static accessor for a loader's map, used by FontDownloadTask.deliver to store downloads.
     */
    public static Map getTypefaces(FontLoader loader) {
        return loader.typefaces;
    }

    /**
     * Builds the query for the downloadable-fonts provider. With no options it returns the family
     * name alone. Otherwise options are appended in weight, width, italic, besteffort order:
     * ("Lato", null, 700, 1f, true) gives "name=Lato&weight=700&italic=1.0&besteffort=true".
     */
    public static String buildQuery(
            String familyName,
            Float width,
            Integer weight,
            Float italic,
            Boolean besteffort
    ) {
        if (weight == null && width == null && italic == null && besteffort == null) {
            return familyName;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("name=");
        builder.append(familyName);

        if (weight != null) {
            builder.append("&weight=");
            builder.append(weight);
        }

        if (width != null) {
            builder.append("&width=");
            builder.append(width);
        }

        if (italic != null) {
            builder.append("&italic=");
            builder.append(italic);
        }

        if (besteffort != null) {
            builder.append("&besteffort=");
            builder.append(besteffort);
        }

        return builder.toString();
    }

    public static void requestFromProvider(Context context, FontSpec fontSpec, FontCallback callback) {
        try {
            String fontName = fontSpec.fontFamily;
            // Always true here, so buildQuery always produces the name=... form and width is
            // always left out.
            Boolean besteffort = true;

            Integer weight;
            // BOLD in the decoration maps to weight 700 and ITALIC to italic 1; a positive
            // fontWeight below overrides the BOLD value.
            if (fontSpec.textDecoration.contains("BOLD")) {
                weight = 700;
            } else {
                weight = null;
            }

            Float italic;
            if (fontSpec.textDecoration.contains("ITALIC")) {
                italic = 1f;
            } else {
                italic = null;
            }

            if (fontSpec.fontWeight != null && fontSpec.fontWeight > 0) {
                weight = fontSpec.fontWeight;
            }
            Float width = null;
            // The no-argument Handler binds to the calling thread's Looper; on a thread without
            // one it throws, and the outer catch passes null to the callback.
            Handler handler = new Handler();
            String query = buildQuery(fontName, width, weight, italic, besteffort);

            // Provider authority, provider package and the certificate array used to verify the
            // provider.
            FontRequest request = new FontRequest(
                    "com.google.android.gms.fonts",
                    "com.google.android.gms",
                    query,
                    R.array.com_google_android_gms_fonts_certs
            );
            FontsContractCompat.requestFont(
                    context,
                    request,
                    new FontsContractCompat.FontRequestCallback() {
                        @Override public void onTypefaceRetrieved(Typeface typeface) {
                            // The typeface reaches the callback through the handler; if the
                            // callback throws, it is called again with null.
                            handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onLoaded(typeface);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callback.onLoaded(null);
                                        }
                                    }
                                }
                            );
                        }

                        @Override public void onTypefaceRequestFailed(int reason) {
                            // Failure reports null directly, without going through the handler;
                            // the reason code is not used.
                            callback.onLoaded(null);
                        }

                    }, handler);
        } catch(Exception e) {
            e.printStackTrace();
            callback.onLoaded(null);
        }
        return;
    }

    /**
     * Hands a FontDownloadTask to AsyncTaskRunner; the task later stores the result under the
     * spec's URL and calls back.
     */
    public static void downloadFont(Context context, FontSpec fontSpec, FontCallback callback) {
        try {
            // Start a new task for downloading the file
            String url = fontSpec.fontUrl;

            AsyncTaskRunner.executeOnPool(new FontDownloadTask(context, url, callback));
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure to create or hand off the task reaches here.
            callback.onLoaded(null);
        }
        return;
    }

    /**
     * Without a callback there is no one to report to, so nothing is loaded. A null context, a
     * null spec or a spec that fails FontSpec.isValid reports null at once.
     */
    public static void loadFont(Context context, FontSpec fontSpec, FontCallback callback) {

        if (callback == null) {
            return;
        }

        // Return if the context or font spec is missing or invalid
        if (context == null || fontSpec == null || !fontSpec.isValid()) {
            callback.onLoaded(null);
            return;
        }

        // Check if the font is already loaded
        Typeface cached = FontLoader.getCachedTypeface(fontSpec);
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }

        // Try loading from the assets or resources first
        Typeface preloaded = loadTypeface(context, fontSpec);
        if (preloaded != null) {
            // Stored under the family name so the next loadFont for this family is answered from
            // the map.
            FontLoader.getInstance().typefaces.put(fontSpec.fontFamily, preloaded);
            callback.onLoaded(preloaded);
            return;
        }

        // Check if the url is blank then request from google play services
        if (fontSpec.fontUrl.equals("")) {
            // An empty URL sends the family to the downloadable-fonts provider; any other URL is
            // downloaded.
            requestFromProvider(context, fontSpec, callback);
        } else {
            // Download the font asynchronously
            downloadFont(context, fontSpec, callback);
        }
    }
}
