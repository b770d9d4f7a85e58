// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
  boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
