// Stand-in for firebase-perf's FirebasePerfUrlConnection (the registry serves no firebase-perf):
// the two statics the engagement SDK calls, without the performance tracing.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
