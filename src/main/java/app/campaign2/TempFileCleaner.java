/*
 * Runs a single file deletion in AsyncTask's background step, off the UI thread.
 */
package app.campaign2;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a temporary file (the page-capture screenshot) off the main thread.
 */
public class TempFileCleaner extends AsyncTask<Void, Void, Void> {
    public final String path;

    public TempFileCleaner(String path) {
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The boolean result is ignored, so a file that is missing or cannot be deleted passes
        // without notice.
        new File(path).delete();
        return null;
    }
}
