// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
  private FrameLayout container;
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Flutter puts a FlutterFragment in this layout; here it stays empty and the engine runs no
    // Dart.
    setContentView(container = new FrameLayout(this));
    configureFlutterEngine(flutterEngine = new FlutterEngine(this));
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public FlutterEngine getFlutterEngine() { return flutterEngine; }

  public Context getContext() { return this; }

  /** Stand-in only: the content view, where a host can put platform views. */
  public FrameLayout getContainer() { return container; }
}
