/*
 * Renders a WEBVIEW element's value in a WebView with JavaScript and DOM storage on, and starts
 * loading it inside the constructor. The action listener is only held in a public field here, for
 * other code to read.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import app.campaign.OverlayManager;
import app.flow.ElementLayout;

/**
 * The web content of a WEBVIEW element: a WebView with JavaScript that loads the element's value,
 * a URL or else an HTML document, as soon as it is made (so a preloaded one is ready to show).
 */
public class WebViewPl extends WebView {
    public final ElementLayout layout;
    public OverlayManager.ActionListener actionListener;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewPl(Context context, ElementLayout layout) {
        super(context);
        this.layout = layout;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A null value becomes empty, which takes the HTML branch and loads a blank page.
        String value = layout.value == null ? "" : layout.value;
        if (value.startsWith("http://") || value.startsWith("https://")) {
            loadUrl(value);
        } else {
            loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
        }
    }

    public void setActionListener(OverlayManager.ActionListener listener) {
        this.actionListener = listener;
    }
}
