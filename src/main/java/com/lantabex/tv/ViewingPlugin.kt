/*
 * Bridges a Tauri web page to native features of a MainActivity: keeping the screen awake,
 * fullscreen, speech recognition, multicast for cast discovery, device capability checks, donation
 * links, finishing the task and ending the process. Each command parses its arguments on the
 * calling thread, then does its work inside runOnUiThread and resolves or rejects the Invoke
 * there. In the other direction, load installs callbacks on MainActivity that push native events
 * into the WebView as DOM events, including sequenced foreground and background notices. Speech
 * and discovery are stopped both from onStop, unless viewing is still foreground, and from the
 * activity's resources-stopped callback.
 */
package com.lantabex.tv

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import app.tauri.annotation.Command
import app.tauri.annotation.TauriPlugin
import app.tauri.plugin.Invoke
import app.tauri.plugin.Plugin

@TauriPlugin
class ViewingPlugin(private val activity: Activity) : Plugin(activity) {
  private val taskFinish = ActivityTaskFinish()
  private val speech = NativeSpeech(activity as MainActivity)
  /**
   * The lease is built from two lambdas, one that acquires and one that releases the Wi-Fi
   * multicast lock; the lock lives in the multicast field between the two calls.
   */
  private val discovery =
    DiscoveryLease(
      {
        val manager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val lock = manager.createMulticastLock("tmg-explicit-discovery")
        // With reference counting off, repeated acquire calls do not stack, so a single release
        // always frees the lock.
        lock.setReferenceCounted(false)
        lock.acquire()
        multicast = lock
      },
      {
        // Releases only a lock that is still held, then clears the field so a later acquire starts
        // fresh.
        multicast?.takeIf { it.isHeld }?.release()
        multicast = null
      },
    )
  private var multicast: WifiManager.MulticastLock? = null
  /**
   * Holds the WebView from the most recent load; publishLifecycle compares against it so that
   * callbacks bound to an older WebView do nothing.
   */
  private var viewingWebView: WebView? = null

  override fun load(webView: WebView) {
    viewingWebView = webView
    val main = activity as MainActivity
    main.notifyFullscreenExit = {
      webView.evaluateJavascript(
        "window.dispatchEvent(new Event('native-fullscreen-exited'))",
        null,
      )
    }
    // The event bubbles, can be cancelled and carries the requestId, which the page passes back
    // through acknowledgeBack.
    main.notifyBackRequest = { requestId: String ->
      webView.evaluateJavascript(
        "document.dispatchEvent(new CustomEvent('native-back-requested'," +
          "{detail:{requestId:'$requestId'},bubbles:true,cancelable:true}))",
        null,
      )
    }
    main.notifyAppBackground = { sequence: Long -> publishLifecycle(webView, false, sequence) }
    main.notifyAppForeground = { sequence: Long -> publishLifecycle(webView, true, sequence) }
    main.notifyNativeResourcesStopped = {
      cancelDiscovery()
      speech.cancel()
    }
    // The WebView is bound first, then a foreground replay is requested, so that the newly loaded
    // page learns the current lifecycle state.
    main.bindViewingWakeWebView(webView)
    main.requestViewingForegroundReplay()
  }

  override fun onResume() {
    (activity as MainActivity).requestViewingForegroundReplay()
  }

  override fun onStop() {
    // While MainActivity still reports viewing as foreground, speech and discovery keep running
    // through the stop.
    if ((activity as MainActivity).isViewingForeground) return
    speech.cancel()
    cancelDiscovery()
  }

  // The page ignores events whose sequence is not newer than the last one it received.
  private fun publishLifecycle(webView: WebView, foreground: Boolean, sequence: Long) {
    // Skipped when the WebView has been replaced or the activity is destroyed. In the script, if
    // the last stored sequence is 5, events with sequence 4 or 5 are dropped, while 6 is
    // dispatched and stored as the new last value.
    if (viewingWebView !== webView || activity.isDestroyed) return
    webView.evaluateJavascript(
      """(() => {
      const sequence=$sequence;
      if(sequence <= (window.__genxActivityLifecycleSequence || 0)) return;
      window.__genxActivityLifecycleSequence=sequence;
      window.dispatchEvent(new CustomEvent('${
        if (foreground) "native-app-foreground" else "native-app-background"
      }',{detail:{schemaVersion:1,sequence,foreground:$foreground}}));
    })()""".trimIndent(),
      null,
    )
  }

  @Command
  fun setViewingActive(invoke: Invoke) {
    debugStage(WakeDebugStage.CommandEnter)
    // Reuses FullscreenArgs only for its enabled flag.
    val args = invoke.parseArgs(FullscreenArgs::class.java)
    activity.runOnUiThread {
      debugStage(WakeDebugStage.UiEnter)
      val main = activity as MainActivity
      main.setViewingActive(args.enabled)
      debugStage(WakeDebugStage.PolicyApplied)
      debugStage(WakeDebugStage.ResolveBefore)
      // The reply reports the keep-screen-on state of the window flag, the WebView and the decor
      // view after the policy is applied; webViewKeepScreenOn is null when no WebView has been
      // loaded.
      invoke.resolveObject(
        mapOf(
          "schemaVersion" to 1,
          "adapterVersion" to "viewing-wake-v1",
          "requestedActive" to args.enabled,
          "foreground" to main.isViewingForeground,
          "windowKeepScreenOn" to ((main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0),
          "webViewKeepScreenOn" to viewingWebView?.keepScreenOn,
          "decorKeepScreenOn" to main.window.decorView.keepScreenOn,
          "platform" to "android",
        ),
      )
      debugStage(WakeDebugStage.ResolveAfter)
    }
  }

  @Command
  fun setFullscreen(invoke: Invoke) {
    val args = invoke.parseArgs(FullscreenArgs::class.java)
    activity.runOnUiThread {
      (activity as MainActivity).setViewingFullscreen(args.enabled)
      invoke.resolve()
    }
  }

  @Command
  fun getViewingWakeDiagnostics(invoke: Invoke) {
    activity.runOnUiThread {
      val main = activity as MainActivity
      // The reader walks the tree from the WebView using these lambdas. A child count of 0 for
      // views that are not ViewGroups means getChildAt is only reached for ViewGroups. Each node
      // becomes a map with its class name cut to 256 characters, and the reader also returns
      // whether the walk was truncated.
      val (nodes, truncated) =
        ViewingWakeReader.INSTANCE.read(
          viewingWebView,
          { view: View -> if (view is ViewGroup) view.childCount else 0 },
          { view: View, index: Int -> (view as ViewGroup).getChildAt(index) },
          { view: View, path: String ->
            mapOf(
              "path" to path,
              "className" to view.javaClass.name.take(256),
              "keepScreenOn" to view.keepScreenOn,
              "visibility" to view.visibility,
              "shown" to view.isShown,
            )
          },
        )
      invoke.resolveObject(
        mapOf(
          "schemaVersion" to 1,
          "adapterVersion" to "viewing-wake-v1",
          "requestedActive" to main.requestedViewingActive(),
          "foreground" to main.isViewingForeground,
          "activityLifecycle" to main.viewingLifecycleDiagnostics(),
          "windowKeepScreenOn" to ((main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0),
          "webViewKeepScreenOn" to viewingWebView?.keepScreenOn,
          "decorKeepScreenOn" to main.window.decorView.keepScreenOn,
          "platform" to "android",
          "nodes" to nodes,
          "truncated" to truncated,
        ),
      )
    }
  }

  @Command
  fun speechStart(invoke: Invoke) {
    val args = invoke.parseArgs(SpeechArgs::class.java)
    activity.runOnUiThread {
      speech.start(
        args.requestId,
        args.language,
        args.allowCloud,
        invoke,
      )
    }
  }

  @Command
  fun acknowledgeBack(invoke: Invoke) {
    val args = invoke.parseArgs(SpeechArgs::class.java)
    activity.runOnUiThread {
      (activity as MainActivity).acknowledgeBack(args.requestId)
      invoke.resolve()
    }
  }

  @Command
  fun speechPermission(invoke: Invoke) {
    val args = invoke.parseArgs(SpeechArgs::class.java)
    activity.runOnUiThread {
      // A requestId must be 1 to 128 characters, each a letter, digit, underscore or hyphen.
      if (!args.requestId.matches(Regex("[A-Za-z0-9_-]{1,128}"))) {
        invoke.reject("speech-invalid-request")
        return@runOnUiThread
      }
      // When speech refuses permission for this request, the command resolves with granted false
      // instead of rejecting, and the system prompt is not shown.
      if (!speech.permissionAllowed(args.requestId)) {
        invoke.resolveObject(mapOf("granted" to false))
        return@runOnUiThread
      }
      val main = activity as MainActivity
      main.requestSpeechPermission(args.requestId) { granted: Boolean ->
        invoke.resolveObject(mapOf("granted" to granted))
      }
    }
  }

  @Command
  fun speechEnd(invoke: Invoke) {
    val args = invoke.parseArgs(SpeechArgs::class.java)
    activity.runOnUiThread {
      speech.end(args.requestId, invoke)
    }
  }

  @Command
  fun speechCancel(invoke: Invoke) {
    val args = invoke.parseArgs(SpeechArgs::class.java)
    activity.runOnUiThread {
      // An empty requestId is accepted and turns into null below, which cancels without naming a
      // request; a non-empty one must match the same pattern as speechPermission.
      if (
        args.requestId.isNotEmpty() &&
          !args.requestId.matches(Regex("[A-Za-z0-9_-]{1,128}"))
      ) {
        invoke.reject("speech-invalid-request")
        return@runOnUiThread
      }
      val requestId = args.requestId.ifEmpty { null }
      (activity as MainActivity).cancelSpeechPermission(requestId)
      // Resolves only when speech confirms that it stopped; otherwise the page receives
      // speech-stop-unconfirmed.
      if (speech.cancel(requestId)) invoke.resolve()
      else invoke.reject("speech-stop-unconfirmed")
    }
  }

  @Command
  fun speechShutdown(invoke: Invoke) {
    activity.runOnUiThread {
      debugStage(WakeDebugStage.SpeechShutdownUiEnter)
      (activity as MainActivity).cancelSpeechPermission()
      // Any pending permission request is dropped before shutdown, and the result follows the same
      // confirmation rule as speechCancel.
      if (speech.shutdown()) invoke.resolve()
      else invoke.reject("speech-stop-unconfirmed")
      debugStage(WakeDebugStage.SpeechShutdownUiAfter)
    }
  }

  @Command
  fun speechCapabilities(invoke: Invoke) {
    activity.runOnUiThread {
      speech.capabilities(invoke)
    }
  }

  @Command
  fun deviceCapabilities(invoke: Invoke) {
    activity.runOnUiThread {
      try {
        // The safe cast gives null when the service is absent or of another type, so isTelevision
        // may receive a null mode type.
        val manager = activity.getSystemService(Context.UI_MODE_SERVICE) as?
          UiModeManager
        val uiModeType = manager?.currentModeType
        val isTelevision =
          TelevisionCapability.isTelevision(
            uiModeType,
            activity.packageManager.hasSystemFeature(
              PackageManager.FEATURE_LEANBACK,
            ),
            activity.packageManager.hasSystemFeature(
              PackageManager.FEATURE_TELEVISION,
            ),
          )
        invoke.resolveObject(
          mapOf(
            "isTelevision" to isTelevision,
            "nativeEmbeddedPlayback" to
              TelevisionCapability.nativeEmbeddedPlayback(
                isTelevision,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.SDK_INT,
              ),
          ),
        )
      } catch (_: RuntimeException) {
        // A RuntimeException raised while querying services or the package manager becomes one
        // fixed rejection code.
        invoke.reject("device-capabilities-unavailable")
      }
    }
  }

  @Command
  fun openDonation(invoke: Invoke) {
    val args = invoke.parseArgs(DonationArgs::class.java)
    activity.runOnUiThread {
      // open receives the target, the foreground flag and a lambda that starts a browsable VIEW
      // intent for a URL. It returns null on success or a failure code that is passed on as the
      // rejection.
      val failure =
        DonationTargets.INSTANCE.open(args.target, (activity as MainActivity).isViewingForeground) { url: String ->
          activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
              .addCategory(Intent.CATEGORY_BROWSABLE),
          )
        }
      if (failure != null) invoke.reject(failure)
      else invoke.resolveObject(mapOf("opened" to true, "target" to args.target))
    }
  }

  @Command
  fun setDiscovery(invoke: Invoke) {
    val args = invoke.parseArgs(DiscoveryArgs::class.java)
    activity.runOnUiThread {
      try {
        if (args.enabled) {
          val main = activity as MainActivity
          discovery.begin(args.leaseId, main.isViewingForeground)
        } else discovery.end(args.leaseId)
        invoke.resolve()
      } catch (exception: IllegalStateException) {
        // Only the background and busy messages are passed through as they are. Any other
        // IllegalStateException, like any other RuntimeException below, is reported as
        // cast-discovery-permission-unavailable.
        invoke.reject(
          when (exception.message) {
            "cast-discovery-background" -> "cast-discovery-background"
            "cast-discovery-busy" -> "cast-discovery-busy"
            else -> "cast-discovery-permission-unavailable"
          },
        )
      } catch (_: RuntimeException) {
        invoke.reject("cast-discovery-permission-unavailable")
      }
    }
  }

  @Command
  fun finishOwnedTask(invoke: Invoke) {
    activity.runOnUiThread {
      // request gets the SDK level and lambdas that read the activity state and finish the task. A
      // false result is rejected and no state map is sent.
      if (
        !taskFinish.request(
          Build.VERSION.SDK_INT,
          { activity.isDestroyed },
          { activity.isTaskRoot },
          { activity.isFinishing },
          { activity.finishAndRemoveTask() },
        )
      ) {
        invoke.reject("activity-finish-unconfirmed")
        return@runOnUiThread
      }
      invoke.resolveObject(
        mapOf(
          "schemaVersion" to 1,
          "adapterVersion" to "activity-finish-v1",
          "platform" to "android",
          "requestAccepted" to true,
          "activityFinishing" to activity.isFinishing,
          "taskRoot" to true,
        ),
      )
    }
  }

  @Command
  fun endProcess(invoke: Invoke) {
    activity.runOnUiThread {
      // Kills the app's own process, so this Invoke is never resolved.
      android.os.Process.killProcess(android.os.Process.myPid())
    }
  }

  private fun debugStage(stage: WakeDebugStage) {
    // Stage labels are logged under GenXWake only when the app is built debuggable.
    if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      Log.i("GenXWake", stage.label)
    }
  }

  private fun cancelDiscovery() {
    // Runs from stop paths that have no Invoke to reject, so a RuntimeException from the lease is
    // ignored.
    try {
      discovery.cancel()
    } catch (_: RuntimeException) {}
  }
}
