package plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

/** Joins the Dart side to the engagement SDK. */
class PluginChannelHandler(private val context: Context, private val messenger: BinaryMessenger)
