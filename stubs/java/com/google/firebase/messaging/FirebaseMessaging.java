// Stand-in for firebase-messaging (not served by the registries). No FCM server can be reached
// here: the token is the setting firebase.token, and without it the fetch fails as FCM does
// offline.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The token is the system property firebase.token here; Firebase fetches it from the FCM
        // servers.
        String token = System.getProperty("firebase.token");
        return token != null ? Tasks.forResult(token) : Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
