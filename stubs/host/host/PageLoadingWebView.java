// Stand-in for the phone's web engine (a renderer, not rebuilt here): a page that a WebView is given
// loads at once, fetching and drawing nothing, and the app's WebViewClient hears that it finished on
// the main looper's next turn, as it would on a device.
package host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {
    @RealObject private WebView page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        finish(url);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        finish(baseUrl == null ? "about:blank" : baseUrl);
    }

    /**
     * Only onPageFinished is posted, never onPageStarted, which a device's WebView sends to the
     * WebViewClient before the page finishes.
     */
    private void finish(String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getWebViewClient() != null) getWebViewClient().onPageFinished(page, url);
        });
    }
}
