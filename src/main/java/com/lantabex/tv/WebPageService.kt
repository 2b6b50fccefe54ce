/*
 * Bound service that renders a web page into a surface on a requested display and relays control
 * messages between a client and a PageController. The inbox Messenger delivers incoming messages
 * on the main looper. OPEN records the reply Messenger and tears down any earlier page. It then
 * builds a SurfaceControlViewHost on the host token and returns its SurfacePackage as SURFACE.
 * Later messages act on the current controller and do nothing when none exists. Page callbacks
 * through host go to the client with codes from 101 up, and unbinding or CLOSE releases the
 * controller and view host.
 */
package com.lantabex.tv

import android.app.Service
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.KeyEvent
import android.view.SurfaceControlViewHost
import android.widget.FrameLayout

import java.io.File
import java.util.Objects

import org.json.JSONObject

import unnamed.ProcessSetup

class WebPageService : Service() {
    private var controller: PageController? = null
    private var container: FrameLayout? = null
    private var viewHost: SurfaceControlViewHost? = null
    private var client: Messenger? = null
    /**
     * Bridge the controller calls back into: each callback becomes one outgoing message, with
     * keepAwake packed into arg1 as 1 or 0 and a null detail sent as a null string.
     */
    private val host = object : PageHost {
        override fun left(reason: String) = send(LEFT, Bundle().apply { putString("reason", reason) })
        override fun keepAwake(awake: Boolean) = send(AWAKE, arg1 = if (awake) 1 else 0)
        override fun toggleFullscreen() = send(TOGGLE_FULLSCREEN)
        override fun genxEvent(name: String, detail: JSONObject?) {
            send(EVENT, Bundle().apply {
                putString("name", name)
                putString("detail", detail?.toString())
            })
        }
    }
    /**
     * Because the handler runs on the main looper, messages are handled one at a time on the main
     * thread.
     */
    private val inbox = Messenger(Handler(Looper.getMainLooper()) { handle(it); true })

    override fun onCreate() {
        super.onCreate()
        // These directories are deleted before any page is created, so each service start begins
        // without leftover page data.
        File(dataDir, "app_webview_web").deleteRecursively()
        File(cacheDir, "webview_web").deleteRecursively()
        // An IllegalStateException from prepare is swallowed so service creation still completes.
        try {
            ProcessSetup.prepare()
        } catch (e: IllegalStateException) {
        }
    }

    override fun onBind(intent: Intent): IBinder = inbox.binder
    /**
     * Returning false means onRebind is not called on a later bind, and each unbind tears the page
     * down.
     */
    override fun onUnbind(intent: Intent): Boolean { close(); return false }

    private fun close() {
        controller?.close()
        controller = null
        viewHost?.release()
        viewHost = null
        container = null
    }

    private fun handle(message: Message) {
        val data = message.data
        when (message.what) {
            OPEN -> {
                // The reply target is set before any early return, so later sends go to this
                // client even if OPEN stops partway.
                client = message.replyTo
                close()
                // An unknown display id or a missing host token ends OPEN with the previous page
                // already closed and no SURFACE reply.
                val display = getSystemService(DisplayManager::class.java)?.getDisplay(data.getInt("display"))
                    ?: return
                val token = data.getBinder("hostToken") ?: return
                val context = createDisplayContext(display)
                val frame = PageFrame(Objects.requireNonNull(context))
                val v = SurfaceControlViewHost(context, display, token)
                // Zero or negative sizes are raised to 1, so a width of 0 becomes 1.
                v.setView(frame, data.getInt("width").coerceAtLeast(1), data.getInt("height").coerceAtLeast(1))
                container = frame
                viewHost = v
                val pageController = PageController(context, frame, host)
                pageController.open(data.getString("url") ?: return)
                controller = pageController
                // The client embeds this SurfacePackage to show the page; it is sent only after a
                // URL was present and open was called.
                send(SURFACE, Bundle().apply { putParcelable("package", v.surfacePackage) })
            }
            RESIZE -> {
                val width = data.getInt("width").coerceAtLeast(1)
                val height = data.getInt("height").coerceAtLeast(1)
                viewHost?.relayout(width, height)
                controller?.resized(width, height)
            }
            KEY -> {
                val key = data.getParcelable<KeyEvent>("key") ?: return
                controller?.handleKey(key.keyCode, key)
            }
            VIDEO -> controller?.setVideoOnly(data.getBoolean("value"))
            // Any command other than mute is mapped to play.
            REMOTE -> controller?.remote(if (data.getString("cmd") == "mute") "mute" else "play")
            HISTORY -> controller?.history(data.getBoolean("back"))
            // A false value calls leave with the reason GenX and a false flag.
            ENTER -> if (data.getBoolean("value")) controller?.enter() else controller?.leave("GenX", false)
            STATUS -> send(STATUS_REPLY, Bundle().apply {
                putString("status", (controller?.status() ?: JSONObject().put("open", false)).toString())
            }, message.arg1)
            CLOSE -> close()
            PAUSE -> if (data.getBoolean("value")) controller?.pause() else controller?.resume()
        }
    }

    private fun send(what: Int, data: Bundle? = null, arg1: Int = 0) {
        val message = Message.obtain(null, what, arg1, 0)
        if (data != null) message.data = data
        // Send errors, such as a client whose process has died, are ignored, and with no client
        // nothing is sent.
        try { client?.send(message) } catch (e: Exception) {}
    }

    companion object {
        /**
         * Request codes from the client; reply codes start at 101, so the two sets never overlap.
         */
        const val OPEN = 1
        const val RESIZE = 2
        const val KEY = 3
        const val VIDEO = 4
        const val REMOTE = 5
        const val HISTORY = 6
        const val ENTER = 7
        const val STATUS = 8
        const val CLOSE = 9
        const val PAUSE = 10
        const val SURFACE = 101
        const val LEFT = 102
        const val EVENT = 103
        const val TOGGLE_FULLSCREEN = 104
        const val STATUS_REPLY = 105
        const val AWAKE = 106
    }
}
