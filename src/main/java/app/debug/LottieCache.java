/*
 * Loads Lottie animations from URLs and keeps fetched compositions in an app-wide
 * least-recently-used cache keyed by URL. loadComposition fetches a composition, stores it, then
 * signals the caller, who can read it back with getComposition. loadAnimationInto instead fetches
 * straight into a view and never touches the cache. The single shared instance comes from
 * getShared.
 */
package app.debug;

import app.capture.ActionCallback;

import android.content.Context;
import android.util.LruCache;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

public class LottieCache {

    // Holds up to 20 compositions; the size counts entries, not bytes.
    public LruCache cache;

    public LottieCache() {
        cache = new LruCache<String, LottieComposition>(20);
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, which happens on the
     * first getShared call.
     */
    public abstract static class InstanceHolder {
        public static final LottieCache INSTANCE = new LottieCache();
        public static LottieCache get() {
            return INSTANCE;
        }
    }

    public static LottieCache getShared() {
        return InstanceHolder.get();
    }

    public LottieComposition getComposition(String url) {
        // Returns null for a URL that was never stored or has since been evicted.
        return (LottieComposition)cache.get(url);
    }

    public void putComposition(String url, LottieComposition composition) {
        cache.put(url, composition);
    }

    public static void loadAnimationInto(Context context, LottieAnimationView animView, String url) {
        try {
            LottieCompositionFactory.fromUrl(context, url).addListener(result -> {
                animView.setComposition(result);
                animView.playAnimation();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadComposition(Context context, String url, ActionCallback onDone) {
        try {
            // A null or empty URL returns without fetching and without calling onDone.
            if (url == null || url.isEmpty()) {
                return;
            }
            LottieCompositionFactory.fromUrl(context, url).addListener(new LottieListener() {
                @Override public void onResult(Object o) {
                    this.onComposition((LottieComposition)o);
                }

                public void onComposition(LottieComposition composition) {
                    putComposition(url, composition);
                    onDone.run();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
