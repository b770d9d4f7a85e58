// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.platform;

import android.view.View;

/**
 * Lacks the real interface's default view attach, detach and input-connection lock hooks.
 */
public interface PlatformView {
  View getView();

  void dispose();
}
