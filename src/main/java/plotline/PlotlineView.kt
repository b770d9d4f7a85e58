/*
 * Bridges a Flutter platform view to a native PlotlineWidgetView. Dart messages arrive as JSON on
 * a channel named per testId, are turned into a map and dispatched by their "event" name. Gesture
 * events are replayed on the widget as synthetic MotionEvents, and a pan end with velocity also
 * starts a fling. Widget size changes and fetch results travel back to Dart on the same channel,
 * so both directions stop once dispose clears it.
 */
package plotline

import android.content.Context
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import app.campaign.Plotline
import app.campaign.PlotlineWidgetView
import ui.WidgetSizeListener
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.platform.PlatformView
import callbacks.UpdateCallback
import org.json.JSONObject

internal class PlotlineView(context: Context, testId: String, binaryMessenger: BinaryMessenger) :
    PlatformView {
    private val scroller = OverScroller(context)

    init {
        // Init blocks and property initializers run in declaration order, so the platform is set
        // before the channel and widget are created.
        Plotline.setPlatform("FLUTTER")
    }

    /**
     * Nullable so dispose can drop it; every later send uses a safe call and becomes a no-op
     * afterwards.
     */
    private var channel: BasicMessageChannel<Any?>? = BasicMessageChannel(
        binaryMessenger,
        "plotlineWidgetEvents_$testId",
        JSONMessageCodec.INSTANCE
    )

    init {
        // Messages that are not a JSONObject are ignored.
        channel?.setMessageHandler { message, reply ->
            if (message is JSONObject) {
                this.handleEvent(message.toMap())
            }
        }
    }

    /**
     * Tags each size report with the element id so the Dart side can match it to its widget.
     */
    class PlotlineDimensionsListener(private val clientElementId: String, private val view: PlotlineView) : WidgetSizeListener {
        override fun onSizeChanged(width: Int, height: Int) {
            val m = JSONObject()
            m.put("method", "plotlineWidgetDimensions")
            m.put("width", width)
            m.put("height", height)
            m.put("clientElementId", clientElementId)

            view.channel?.send(m)
        }
    }

    /**
     * Passes this while construction is still running, and the listener keeps that reference.
     */
    private val widget: PlotlineWidgetView = PlotlineWidgetView(context, testId, PlotlineDimensionsListener(testId, this))
    
    override fun getView(): View {
        return widget;
    }

    private fun getDisplayDensity(): Float {
        return Resources.getSystem().displayMetrics.density;
    }

    /**
     * Dart learns the outcome only through the asynchronous didWidgetChange reply, not a return
     * value.
     */
    private fun fetchWidgetData() {
        widget.fetchWidgetData(object: UpdateCallback {
            override fun onResult(didWidgetChange: Boolean) {
                val m = JSONObject()

                m.put("method", "didWidgetChange")
                m.put("didWidgetChange", didWidgetChange)

                channel?.send(m)
            }
        })
    }

    fun handleEvent(eventArguments: Map<String, Any?>) {
        try {
            // A missing or non-string event throws, and the catch below drops the whole message;
            // numeric fields that are not decoded as Double fall back to 0.0.
            val event = eventArguments["event"] as String

            val x = (eventArguments["x"] as? Double) ?: 0.0
            val xFloat = x.toFloat()

            val y = (eventArguments["y"] as? Double) ?: 0.0
            val yFloat = y.toFloat()

            val dx = (eventArguments["dx"] as? Double)

            val dy = (eventArguments["dy"] as? Double)

            val vx = (eventArguments["vx"] as? Double) ?: 0.0
            val vxFloat = vx.toFloat()

            val vy = (eventArguments["vy"] as? Double) ?: 0.0
            val vyFloat = vy.toFloat()

            when (event) {
                "pointerUp" -> {
                    sendTouchEvent(MotionEvent.ACTION_UP, xFloat, yFloat)
                }
                "pointerDown" -> {
                    sendTouchEvent(MotionEvent.ACTION_DOWN, xFloat, yFloat)
                }
                "panUpdate" -> {
                    // The move target is the start point plus the offset, e.g. x=10, dx=5 moves to
                    // 15 logical pixels; the move is skipped if either offset is absent.
                    if (dx != null && dy != null) {
                        sendTouchEvent(MotionEvent.ACTION_MOVE, xFloat + dx.toFloat(), yFloat + dy.toFloat())
                    }
                }
                "panStart" -> {
                    sendTouchEvent(MotionEvent.ACTION_DOWN, xFloat, yFloat)
                }
                "panEnd" -> {
                    // Only this branch forwards velocity, so it is the only event that can start a
                    // fling.
                    sendTouchEvent(MotionEvent.ACTION_UP, xFloat, yFloat, vxFloat, vyFloat)
                }
                "tapUp" -> {
                    sendTouchEvent(MotionEvent.ACTION_UP, xFloat, yFloat)
                }
                "tapDown" -> {
                    sendTouchEvent(MotionEvent.ACTION_DOWN, xFloat, yFloat)
                }
                "refreshState" -> {
                    widget.renderViewWithoutClear()
                }
                "checkForWidgetChange" -> {
                    fetchWidgetData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Coordinates and velocities arrive in logical pixels and are scaled to physical pixels.
    fun sendTouchEvent(action: Int, x: Float, y: Float, dx: Float = 0.0f, dy: Float = 0.0f) {
        val time: Long = System.currentTimeMillis()
        // With density 2.75, x=100 becomes 275; down time equals event time, and meta state is 0.
        widget.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x * getDisplayDensity(), y * getDisplayDensity(), 0))

        // Both velocities must be nonzero, so vx=300 with vy=0 does not fling.
        if (action == MotionEvent.ACTION_UP && dx != 0.0f && dy != 0.0f) {
            flingView(widget, dx * getDisplayDensity(), dy * getDisplayDensity())
        }
    }

    /**
     * Copies only top-level keys; nested values stay JSONObject or JSONArray.
     */
    fun JSONObject.toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val keys = this.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = this[key]
        }
        return map
    }


    override fun dispose() {
        channel?.setMessageHandler(null)
        channel = null
    }


    fun flingView(view: View, dx: Float, dy: Float) {
        // Unbounded limits mean the scroller never clamps; any limit comes from the view.
        scroller.fling(
            view.scrollX,
            view.scrollY,
            dx.toInt(),
            dy.toInt(),
            Integer.MIN_VALUE,
            Integer.MAX_VALUE,
            Integer.MIN_VALUE,
            Integer.MAX_VALUE
        )
        // The scroller only computes; each frame polls it and scrolls the view until it finishes.
        view.postOnAnimation(object : Runnable {
            override fun run() {
                // Returns false once the fling ends, which stops the reposting loop.
                if (scroller.computeScrollOffset()) {
                    view.scrollTo(scroller.currX, scroller.currY)
                    view.postOnAnimation(this)
                }
            }
        })
    }
}
