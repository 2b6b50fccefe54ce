/*
 * Hosts a web page above the app's own WebView in one of two ways, chosen once from the SDK level.
 * On API 30 and later the page renders in a bound WebPageService and appears through a SurfaceView
 * whose host token is sent to that service; older devices run a PageController in this process.
 * Commands do their view work on the UI thread, size the page through geometry(), and either call
 * the local controller or post a numbered message through send(), which queues messages until the
 * service connects. Replies reach reply(), which attaches the surface package, feeds events to
 * dispatch() and answers pending status requests by id. keysOn()/keysOff() toggle key capture,
 * tracked in entered, and gone() tears the remote page down when the service is lost.
 */
package com.lantabex.tv

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.Display
import android.view.KeyEvent
import android.view.SurfaceControlViewHost
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import app.tauri.annotation.Command
import app.tauri.annotation.TauriPlugin
import app.tauri.plugin.Invoke
import app.tauri.plugin.JSArray
import app.tauri.plugin.JSObject
import app.tauri.plugin.Plugin

import java.net.URI
import java.util.HashMap

import org.json.JSONObject

@TauriPlugin
class WebPagePlugin(private val activity: Activity) : Plugin(activity) {
  /**
   * True on API 30 (R) and later, where SurfaceControlViewHost can embed another process's view.
   * It is fixed for the plugin's lifetime, so every branch below picks the remote or the local
   * path from it.
   */
  private val separate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
  private val ui = Handler(Looper.getMainLooper())
  /**
   * In-memory log lines, filled by log() under a lock and capped at 100.
   */
  private val notes = ArrayList<String>()
  /**
   * Non-null only on the pre-R path, from open until close.
   */
  private var local: PageController? = null
  /**
   * Lets the local controller reach dispatch, keysOff and toggleFullscreen, the same targets that
   * remote replies 103, 102 and 104 use.
   */
  private val localHost =
    object : PageHost {
      override fun genxEvent(name: String, detail: JSONObject?) = dispatch(name, detail)

      override fun left(reason: String) = keysOff(reason)

      override fun toggleFullscreen() {
        this@WebPagePlugin.toggleFullscreen()
      }
    }
  /**
   * A SurfaceView on the remote path and a PageFrame on the local one. Null means no page is open,
   * and most commands then report false.
   */
  private var frame: View? = null
  /**
   * Last open or place arguments, kept so diagnostics can recompute the expected rectangle. The
   * close command clears it.
   */
  private var lastPlacement: WebPageArgs? = null
  /**
   * At most one download dialog at a time. It is dismissed on pause and on close.
   */
  private var downloadPrompt: AlertDialog? = null
  /**
   * cleanup() runs once at construction, before any download can start.
   */
  private val apps = ApkInstaller(activity).apply { cleanup() }
  /**
   * Null until onServiceConnected, and null again after unbind.
   */
  private var service: Messenger? = null
  private var bound = false
  private var entered = false
  /**
   * Messages sent before the service connected. They are flushed in order on connect and dropped
   * on unbind.
   */
  private val waiting = ArrayList<Message>()
  /**
   * Pending status commands keyed by the id sent as arg1 of message 8. Each one is resolved by
   * reply 105, by statusTimeout or by gone(), whichever removes it first.
   */
  private val statusWaits = HashMap<Int, Invoke>()
  /**
   * Starts at 1, so status ids differ from the requestId 0 that other messages carry.
   */
  private var nextStatus = 1
  /**
   * Only these keys are forwarded to the remote page; for any other key onKey returns false
   * without sending.
   */
  private val keyCodes =
    setOf(
      KeyEvent.KEYCODE_DPAD_LEFT,
      KeyEvent.KEYCODE_DPAD_RIGHT,
      KeyEvent.KEYCODE_DPAD_UP,
      KeyEvent.KEYCODE_DPAD_DOWN,
      KeyEvent.KEYCODE_DPAD_CENTER,
      KeyEvent.KEYCODE_ENTER,
      KeyEvent.KEYCODE_NUMPAD_ENTER,
      KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
      KeyEvent.KEYCODE_MEDIA_PLAY,
      KeyEvent.KEYCODE_MEDIA_PAUSE,
      KeyEvent.KEYCODE_BACK,
      KeyEvent.KEYCODE_MENU,
    )
  /**
   * Set as replyTo on every outgoing message. Its handler runs on the main looper, so reply()
   * touches the same fields as the commands without locking.
   */
  private val replies =
    Messenger(
      Handler(Looper.getMainLooper()) { message ->
        reply(message)
        // Returning true marks the message as handled.
        true
      }
    )
  private val link =
    object : ServiceConnection {
      override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        service = Messenger(binder)
        try {
          // The death recipient runs on a binder thread, so the teardown is posted to the UI
          // thread.
          binder.linkToDeath(
            IBinder.DeathRecipient { ui.post { gone("web process ended") } },
            0,
          )
        } catch (_: Exception) {
          // linkToDeath throws when the binder is already dead. Teardown is posted instead and the
          // queue is not flushed.
          ui.post { gone("web process ended") }
          return
        }
        // The queue is copied and cleared first, so a failing deliver that calls gone() and clears
        // waiting cannot disturb this loop.
        waiting.toList().also { waiting.clear() }.forEach(::deliver)
      }

      // Both a disconnect and a dead binding go through gone(), which also unbinds.
      override fun onServiceDisconnected(name: ComponentName) = gone("web process ended")

      override fun onBindingDied(name: ComponentName) = gone("web process ended")
    }

  @Command
  fun open(invoke: Invoke) {
    val args = invoke.parseArgs(WebPageArgs::class.java)
    if (!args.url.startsWith("https://") || args.url.length > 4096) {
      invoke.reject("web-page-invalid")
      return
    }
    activity.runOnUiThread {
      // Any current page is removed first, so only one frame exists at a time.
      close()
      lastPlacement = args
      if (separate) {
        // bind() does nothing when already bound, so reopening reuses the connection.
        bind()
        val surface = SurfaceView(activity)
        // The surface is placed above the window with a translucent format so the remote page
        // draws over the app's WebView.
        surface.setZOrderOnTop(true)
        surface.holder.setFormat(PixelFormat.TRANSLUCENT)
        root.addView(surface, bounds(args))
        frame = surface
        // Posted so the surface is attached before hostToken is read. The identity check skips
        // sending if another open or close replaced frame in the meantime.
        surface.post {
          if (frame === surface) {
            val size = size(args)
            val bundle = Bundle()
            bundle.putString("url", args.url)
            bundle.putInt("width", size.first)
            bundle.putInt("height", size.second)
            bundle.putInt("display", activity.display?.displayId ?: Display.DEFAULT_DISPLAY)
            bundle.putBinder("hostToken", surface.hostToken)
            // Message 1 carries the URL, the pixel size, the display id and the host token. The
            // message 7 that follows is the same one enter() sends. Both queue if the service is
            // not yet connected.
            send(1, bundle)
            send(7, Bundle().apply { putBoolean("value", true) })
          }
        }
      } else {
        val surface = PageFrame(activity)
        root.addView(surface, bounds(args))
        frame = surface
        local = PageController(activity, surface, localHost).also { controller ->
          controller.open(args.url)
          controller.enter()
        }
      }
      // Key capture starts right after opening on both paths.
      keysOn()
      // Only the first 120 characters of the URL are logged.
      log("open ${args.url.take(120)}")
      invoke.resolve(JSObject().put("schemaVersion", 1).put("opened", true).put("separateProcess", separate))
    }
  }

  @Command
  fun place(invoke: Invoke) {
    val args = invoke.parseArgs(WebPageArgs::class.java)
    activity.runOnUiThread {
      lastPlacement = args
      // With no frame, the assignment is skipped and placed reports false.
      frame?.layoutParams = bounds(args)
      val size = size(args)
      local?.resized(size.first, size.second)
      if (separate && frame != null) {
        // Message 2 carries the new size and is sent only while a frame exists.
        send(2, Bundle().apply {
          putInt("width", size.first)
          putInt("height", size.second)
        })
      }
      invoke.resolve(JSObject().put("schemaVersion", 1).put("placed", frame != null))
    }
  }

  @Command
  fun close(invoke: Invoke) =
    activity.runOnUiThread {
      // Unlike open's use of close(), this command also forgets the placement and unbinds, so the
      // next open binds again.
      close()
      lastPlacement = null
      if (separate) unbind()
      log("closed")
      invoke.resolve(JSObject().put("schemaVersion", 1).put("closed", true))
    }

  @Command
  fun show(invoke: Invoke) = setShown(invoke, true)

  @Command
  fun hide(invoke: Invoke) = setShown(invoke, false)

  @Command
  fun play(invoke: Invoke) = sendRemote(invoke, "play")

  @Command
  fun mute(invoke: Invoke) = sendRemote(invoke, "mute")

  @Command
  fun page(invoke: Invoke) = setVideoOnly(invoke, false)

  @Command
  fun video(invoke: Invoke) = setVideoOnly(invoke, true)

  @Command
  fun enter(invoke: Invoke) =
    activity.runOnUiThread {
      // Re-entering needs an open frame; on the remote path it resends message 7 with true.
      if (frame != null) {
        keysOn()
        local?.enter()
        if (separate) send(7, Bundle().apply { putBoolean("value", true) })
      }
      invoke.resolve(JSObject().put("schemaVersion", 1).put("entered", frame != null))
    }

  @Command
  fun back(invoke: Invoke) = step(invoke, true)

  @Command
  fun forward(invoke: Invoke) = step(invoke, false)

  @Command
  fun status(invoke: Invoke) =
    activity.runOnUiThread {
      // The local path answers synchronously from the controller's status JSON.
      local?.let {
        invoke.resolve(JSObject(it.status().toString()).put("separateProcess", false))
        return@runOnUiThread
      }
      if (frame == null || !separate) {
        invoke.resolve(JSObject().put("schemaVersion", 1).put("open", false).put("separateProcess", separate))
        return@runOnUiThread
      }
      // For example, the first remote request uses id 1 and leaves nextStatus at 2. Reply 105
      // resolves it, or statusTimeout does after 3000 ms.
      val id = nextStatus++
      statusWaits[id] = invoke
      send(8, requestId = id)
      ui.postDelayed({ statusTimeout(id) }, 3000)
    }

  @Command
  fun diagnostics(invoke: Invoke) =
    activity.runOnUiThread {
      val result =
        JSObject()
          .put("engine", "web-page")
          .put("separateProcess", separate)
          .put("visible", frame?.isShown == true)
          .put("pixelPositionVerified", false)
      frame?.let { native ->
        val nativeLocation = IntArray(2)
        native.getLocationOnScreen(nativeLocation)
        result
          .put(
            "playerNative",
            JSArray()
              .put(nativeLocation[0])
              .put(nativeLocation[1])
              .put(native.width)
              .put(native.height),
          )
          .put("layoutPending", native.isLayoutRequested)
        lastPlacement?.let { placement ->
          val expected = geometry(placement)
          val rootLocation = IntArray(2)
          root.getLocationOnScreen(rootLocation)
          // The expected rectangle comes from geometry() and is shifted by root's screen position
          // and padding, so it can be compared with the frame's screen location.
          val expectedX = rootLocation[0] + root.paddingLeft + expected.left
          val expectedY = rootLocation[1] + root.paddingTop + expected.top
          val deltas = intArrayOf(
            nativeLocation[0] - expectedX,
            nativeLocation[1] - expectedY,
            native.width - expected.width,
            native.height - expected.height,
          )
          // Aligned when every delta is within 2 px. A frame at x 102 against an expected 100
          // still counts as aligned; one at 103 does not.
          val aligned = deltas.all { it in -2..2 }
          result
            .put(
              "expectedPlayerNative",
              JSArray().put(expectedX).put(expectedY).put(expected.width).put(expected.height),
            )
            .put("deltaNative", JSArray().put(deltas[0]).put(deltas[1]).put(deltas[2]).put(deltas[3]))
            .put("aligned", aligned)
        }
      }
      invoke.resolve(result)
    }

  override fun onPause() {
    activity.runOnUiThread {
      downloadPrompt?.dismiss()
      local?.pause()
      // Message 10 carries the paused state: true here and false in onResume.
      if (separate && frame != null) send(10, Bundle().apply { putBoolean("value", true) })
    }
  }

  override fun onResume() {
    activity.runOnUiThread {
      local?.resume()
      if (separate && frame != null) send(10, Bundle().apply { putBoolean("value", false) })
    }
  }

  private fun setShown(invoke: Invoke, visible: Boolean) {
    activity.runOnUiThread {
      frame?.visibility = if (visible) View.VISIBLE else View.GONE
      // Hiding while entered leaves the page and ends key capture. keysOff() gets no reason, so no
      // genx-page-left event is dispatched. Showing does not re-enter; the enter command does
      // that.
      if (!visible && entered) {
        local?.leave("dialog", false)
        if (separate && frame != null) send(7, Bundle().apply { putBoolean("value", false) })
        keysOff()
      }
      invoke.resolve(JSObject().put("schemaVersion", 1).put("shown", visible))
    }
  }

  private fun sendRemote(invoke: Invoke, command: String) {
    activity.runOnUiThread {
      local?.remote(command)
      // The command string goes unchanged to the local controller or as message 5.
      if (separate && frame != null) send(5, Bundle().apply { putString("cmd", command) })
      invoke.resolve(JSObject().put("schemaVersion", 1).put("sent", frame != null))
    }
  }

  private fun setVideoOnly(invoke: Invoke, value: Boolean) {
    activity.runOnUiThread {
      local?.setVideoOnly(value)
      // Message 4 carries the video-only flag.
      if (separate && frame != null) send(4, Bundle().apply { putBoolean("value", value) })
      invoke.resolve(JSObject().put("schemaVersion", 1).put("videoOnly", value))
    }
  }

  private fun step(invoke: Invoke, back: Boolean) {
    activity.runOnUiThread {
      local?.history(back)
      // Message 6 carries the direction flag.
      if (separate && frame != null) send(6, Bundle().apply { putBoolean("back", back) })
      invoke.resolve(JSObject().put("schemaVersion", 1).put("moved", frame != null))
    }
  }

  private fun statusTimeout(id: Int) {
    // remove returns null once reply 105 has answered, so these two paths cannot resolve the same
    // invoke twice.
    statusWaits.remove(id)?.resolve(JSObject().put("schemaVersion", 1).put("open", true).put("unanswered", true))
  }

  private fun close() {
    // The steps run in this order because message 9 is sent only while frame is still set. The
    // binding is kept, so a following open can reuse it.
    downloadPrompt?.dismiss()
    local?.close()
    local = null
    if (separate && frame != null) send(9)
    frame?.let(root::removeView)
    frame = null
    if (entered) keysOff()
  }

  private fun bind() {
    if (bound) return
    // bound holds bindService's result. If binding fails, service stays null and later messages
    // wait in the queue.
    bound = activity.bindService(Intent(activity, WebPageService::class.java), link, Context.BIND_AUTO_CREATE)
  }

  private fun unbind() {
    // Exceptions from unbindService are ignored, and the state below is reset either way.
    if (bound) try { activity.unbindService(link) } catch (_: Exception) { }
    bound = false
    service = null
    waiting.clear()
  }

  // Messages to the web process are queued until the service is connected.
  private fun send(what: Int, data: Bundle? = null, requestId: Int = 0) {
    // arg1 carries requestId, which is 0 except for status requests.
    val message = Message.obtain(null, what, requestId, 0)
    message.replyTo = replies
    if (data != null) message.data = data
    val target = service
    if (target != null) {
      deliver(message)
    } else {
      waiting.add(message)
    }
  }

  private fun deliver(message: Message) {
    try {
      service?.send(message)
    } catch (_: Exception) {
      // A failed send is treated the same as the service going away.
      gone("web process ended")
    }
  }

  // Replies coming back from the web process.
  private fun reply(message: Message) {
    val data = message.data
    // The frame is read once, so every branch works on the same view.
    val connectedFrame = frame
    when (message.what) {
      101 -> {
        // Without a package the message is ignored. The package attaches only to a SurfaceView
        // frame. Key capture is reapplied when entered because keysOn focuses that view.
        val surfacePackage = data.getParcelable<SurfaceControlViewHost.SurfacePackage>("package") ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) (connectedFrame as? SurfaceView)?.setChildSurfacePackage(surfacePackage)
        if (entered) keysOn()
      }
      102 -> keysOff(data.getString("reason") ?: "other")
      // An unparseable detail becomes null instead of dropping the event.
      103 -> dispatch(data.getString("name") ?: return, data.getString("detail")?.let { runCatching { JSONObject(it) }.getOrNull() })
      104 -> { toggleFullscreen(); return }
      // Unknown ids are ignored. A missing or invalid status string yields an empty object marked
      // separateProcess true.
      105 -> statusWaits.remove(message.arg1)?.resolve(runCatching { JSObject(data.getString("status") ?: "{}") }.getOrDefault(JSObject()).put("separateProcess", true))
      // The screen stays on only while arg1 is 1.
      106 -> connectedFrame?.keepScreenOn = message.arg1 == 1
    }
  }

  private fun gone(reason: String) {
    // genx-page-closed fires only if a frame was showing, so a disconnect followed by a dead
    // binding notifies once.
    val wasOpen = frame != null
    frame?.let(root::removeView)
    frame = null
    if (entered) keysOff()
    // Every waiting status request is answered with open false, so none is left hanging.
    statusWaits.values.forEach { it.resolve(JSObject().put("schemaVersion", 1).put("open", false)) }
    statusWaits.clear()
    unbind()
    log(reason)
    if (wasOpen) dispatch("genx-page-closed")
  }

  private fun keysOn() {
    entered = true
    (activity as? MainActivity)?.setPageKeys(::onKey)
    (frame as? SurfaceView)?.apply {
      isFocusable = true
      isFocusableInTouchMode = true
      requestFocus()
    }
  }

  private fun keysOff(reason: String? = null) {
    entered = false
    (activity as? MainActivity)?.setPageKeys(null)
    // Focus returns to the app's WebView. A reason also dispatches genx-page-left, which dispatch
    // then normalises.
    appView()?.requestFocus()
    reason?.let { dispatch("genx-page-left", JSONObject().put("reason", it)) }
  }

  private fun onKey(event: KeyEvent): Boolean {
    // The local controller decides for every key. The remote path forwards only keys in keyCodes,
    // as message 3, and reports them handled.
    local?.let { return it.handleKey(event.keyCode, event) }
    if (event.keyCode !in keyCodes) return false
    send(3, Bundle().apply { putParcelable("key", event) })
    return true
  }

  private fun dispatch(name: String, detailObject: JSONObject? = null) {
    // Two event names are handled natively. Other names are checked against a fixed list and
    // forwarded to the app's WebView, and unknown names are dropped.
    when {
      name == "genx-apk-offer" -> {
        detailObject?.let { event ->
          // Reads a string field cut to the given length; empty becomes null.
          val offer = { key: String, maxLength: Int ->
            event.optString(key).take(maxLength).takeIf { it.isNotEmpty() }
          }
          // An offer without a URL is ignored.
          val url = offer("url", 16384) ?: return@let
          val disposition = offer("disposition", 1024)
          val mime = offer("mime", 256)
          // Ignored while a prompt is already up, when no page is open, or when ApkRules rejects
          // the URL, MIME type and disposition.
          if (downloadPrompt != null || frame == null ||
            !ApkRules.INSTANCE.isApk(url, mime, disposition)
          ) {
            return@let
          }
          val host = activity as? MainActivity ?: return@let
          if (!host.isViewingForeground()) return@let
          val source = URI(url).host
          // lateinit lets the dismiss listener compare against this exact dialog.
          lateinit var prompt: AlertDialog
          prompt = AlertDialog.Builder(activity)
            .setTitle("Download Android app?")
            .setMessage("This website is offering an APK from $source.")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Download") { _, _ ->
              val current = activity as? MainActivity ?: return@setPositiveButton
              // Checked again at click time, because the page may have closed while the dialog was
              // open.
              if (!current.isViewingForeground() || frame == null) return@setPositiveButton
              apps.start(
                url,
                offer("userAgent", 512),
                offer("referer", 2048),
                disposition,
                mime,
                offer("cookie", 8192),
              )
            }
            .show()
          prompt.setOnDismissListener {
            // Clears the field only if it still holds this dialog, so a newer prompt is kept.
            if (downloadPrompt === prompt) downloadPrompt = null
          }
          downloadPrompt = prompt
        }
      }
      // Any kind other than "bundle", including a missing detail, is reported as "file".
      name == "genx-download-refused" -> apps.refused(
        if (detailObject?.optString("kind") == "bundle") {
          "bundle"
        } else {
          "file"
        },
      )
      else -> {
        // The detail object is rebuilt from typed, length-limited fields before being written into
        // the script.
        val detail =
          when (name) {
            "genx-page-address" -> null
            "genx-page-left" ->
              JSONObject()
                .put(
                  "reason",
                  detailObject?.optString("reason")?.takeIf {
                    // A reason outside these three, for example "dialog", is sent as "other".
                    it in setOf("Back", "edge", "address")
                  } ?: "other",
                )
            "genx-page-closed" -> null
            "genx-page-save" ->
              JSONObject()
                .put("url", detailObject?.optString("url")?.take(2048).orEmpty())
                .put("title", detailObject?.optString("title")?.take(400).orEmpty())
            "genx-page-diagnostic" ->
              JSONObject()
                .put("code", (detailObject?.optInt("code") ?: 0).coerceIn(-1000, 599))
                .put("http", detailObject?.optBoolean("http") == true)
                .put("fatal", detailObject?.optBoolean("fatal") == true)
                .put("mainFrame", detailObject?.optBoolean("mainFrame") == true)
            else -> return
          }
        // For genx-page-closed this builds dispatchEvent(new CustomEvent("genx-page-closed")).
        val call =
          buildString {
            append("dispatchEvent(new CustomEvent(")
            append(JSONObject.quote(name))
            if (detail != null) {
              append(",{detail:")
              append(detail)
              append("}")
            }
            append("))")
          }
        // With no app WebView found, the event is dropped.
        appView()?.evaluateJavascript(call, null)
      }
    }
  }

  private fun toggleFullscreen(): Unit? =
    appView()?.evaluateJavascript("document.getElementById('fullscreen-button')?.click()", null)

  private fun appView(): WebView? = findAppView(root)

  private fun findAppView(group: ViewGroup): WebView? {
    for (index in 0 until group.childCount) {
      val child = group.getChildAt(index)
      // A depth-first search that skips frame's subtree, so the page's own WebView is never
      // returned as the app view.
      if (child is WebView && child.parent !== frame) return child
      if (child is ViewGroup && child !== frame) findAppView(child)?.let { return it }
    }
    return null
  }

  private fun size(args: WebPageArgs): Pair<Int, Int> {
    val geometry = geometry(args)
    return geometry.width to geometry.height
  }

  private fun bounds(args: WebPageArgs): FrameLayout.LayoutParams {
    val geometry = geometry(args)
    return FrameLayout.LayoutParams(geometry.width, geometry.height).apply {
      leftMargin = geometry.left
      topMargin = geometry.top
    }
  }

  private fun geometry(args: WebPageArgs): NativePictureBounds {
    // A non-positive width or height fills root. With root at 1920x1080, for example, the result
    // is 0, 0, 1920, 1080.
    if (args.width <= 0.0 || args.height <= 0.0) {
      return NativePictureBounds(
        0,
        0,
        root.width.coerceAtLeast(1),
        root.height.coerceAtLeast(1),
      )
    }
    // The fallback is a 1x1 rectangle at the origin when there is no app view or when bounds
    // returns null.
    val appView = appView() ?: return NativePictureBounds(0, 0, 1, 1)
    val appLocation = IntArray(2)
    appView.getLocationInWindow(appLocation)
    val rootLocation = IntArray(2)
    root.getLocationInWindow(rootLocation)
    // Viewport coordinates are mapped through the app WebView's size, with offsets taken relative
    // to root's window position and padding.
    return NativeVideoGeometry.INSTANCE.bounds(
      args.left,
      args.top,
      args.width,
      args.height,
      args.viewportWidth,
      args.viewportHeight,
      appView.width,
      appView.height,
      NativeVideoGeometry.INSTANCE.parentOffset(appLocation[0], rootLocation[0], root.paddingLeft),
      NativeVideoGeometry.INSTANCE.parentOffset(appLocation[1], rootLocation[1], root.paddingTop),
    ) ?: NativePictureBounds(0, 0, 1, 1)
  }

  /**
   * The decor view: frames are added here and the app's WebView is searched for here.
   */
  private val root: ViewGroup
    get() = activity.window.decorView as ViewGroup

  private fun log(message: String) {
    synchronized(notes) {
      // Entries are timestamped, and anything after the first 100 is dropped.
      if (notes.size < 100) notes.add("${System.currentTimeMillis()} $message")
    }
  }
}
