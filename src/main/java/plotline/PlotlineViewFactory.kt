/*
 * Builds one PlotlineView per platform-view request and passes it the element id and the shared
 * messenger.
 */
package plotline

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates the embedded widget's platform view when the Dart side asks for the view type
 * "plotlineView"; its creation arguments are a map whose "testId" is the widget's element id.
 */
internal class PlotlineViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // args must be a map holding a String testId, or the casts throw.
        return PlotlineView(context, (args as Map<*, *>)["testId"] as String, messenger)
    }
}
