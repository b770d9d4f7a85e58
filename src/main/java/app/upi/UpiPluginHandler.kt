package app.upi

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

/** Joins the Dart side to the UPI SDK. */
class UpiPluginHandler(private val context: Context, private val messenger: BinaryMessenger)
