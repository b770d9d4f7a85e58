// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewsController platformViewsController = new PlatformViewsController();

  /**
   * The context is ignored; Flutter's constructor loads and attaches the native engine.
   */
  public FlutterEngine(Context context) {}

  public DartExecutor getDartExecutor() { return dartExecutor; }

  public PlatformViewsController getPlatformViewsController() { return platformViewsController; }
}
