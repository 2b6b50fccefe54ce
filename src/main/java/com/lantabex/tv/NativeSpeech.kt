/*
 * Runs one speech recognition at a time for a Tauri plugin call and answers that call with the
 * text or an error code. start validates the request and checks foreground, permission and the
 * allowed route. It then registers the owner with SpeechOwnership and starts a recognizer with a
 * 15-second deadline. The listener, the deadline, end's failure path, cancel and shutdown all lead
 * to finish, which clears ownership, destroys the recognizer and settles the pending Invoke. The
 * stamp from ownership.start lets callbacks from an ended session be ignored.
 */
package com.lantabex.tv

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

import app.tauri.plugin.Invoke

// Owns all SpeechRecognizer state and its cleanup.
internal class NativeSpeech(private val activity: MainActivity) {
    private val handler = Handler(Looper.getMainLooper())
    internal val ownership = SpeechOwnership()
    private var engine: SpeechRecognizer? = null
    private var pending: Invoke? = null
    private var owner: String? = null
    /**
     * Keeps the request id when destroy failed, so a later cancel naming it can retry cleanup.
     */
    private var cleanupOwner: String? = null
    private var deadline: Runnable? = null
    /**
     * Set by shutdown; afterwards start rejects and permissionAllowed returns false.
     */
    private var closing = false

    /**
     * On-device recognition needs API 31 and an available on-device service; otherwise the system
     * service is used, which needs consent.
     */
    private fun local(): Boolean = Build.VERSION.SDK_INT >= 31 && SpeechRecognizer.isOnDeviceRecognitionAvailable(activity)
    private fun granted(): Boolean = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun capabilities(invoke: Invoke) {
        // A cloud route requires consent at start time.
        invoke.resolveObject(mapOf(
            "platform" to "android",
            "onDeviceAvailable" to local(),
            "serviceAvailable" to SpeechRecognizer.isRecognitionAvailable(activity),
            "permissionGranted" to granted(),
            "cloudConsentRequired" to true,
        ))
    }

    /**
     * Checks run in order and reject with the first failing code, before any state is set.
     */
    fun start(speechOwner: String, language: String, cloudConsent: Boolean, invoke: Invoke) {
        if (closing) { invoke.reject("application-closing"); return }
        // speechOwner is 1 to 128 letters, digits, "_" or "-"; language is a tag like "en" or
        // "pt-BR" of at most 64 characters.
        if (!Regex("[A-Za-z0-9_-]{1,128}").matches(speechOwner) || language.length > 64 ||
            !Regex("[a-zA-Z]{2,8}(-[a-zA-Z0-9]{1,8})*").matches(language)) {
            invoke.reject("speech-invalid-request"); return
        }
        if (!activity.isViewingForeground()) { invoke.reject("speech-background"); return }
        // engine alone is still set after a failed destroy, so unfinished cleanup also reports
        // busy.
        if (owner != null || engine != null) { invoke.reject("speech-busy"); return }
        if (!granted()) { invoke.reject("speech-permission-required"); return }
        val isLocal = local()
        if (!isLocal && !cloudConsent) { invoke.reject("speech-on-device-unavailable"); return }
        if (!isLocal && !SpeechRecognizer.isRecognitionAvailable(activity)) { invoke.reject("speech-provider-unavailable"); return }
        // A refusal's exception message becomes the rejection code.
        val stamp = try { ownership.start(speechOwner) } catch (error: IllegalStateException) {
            invoke.reject(error.message ?: "speech-busy"); return
        }
        // Set before the recognizer is created, so an exception below reaches finish, which
        // rejects this Invoke.
        owner = speechOwner
        pending = invoke
        try {
            val recognizer = if (isLocal) SpeechRecognizer.createOnDeviceSpeechRecognizer(activity)
                else SpeechRecognizer.createSpeechRecognizer(activity)
            engine = recognizer
            recognizer.setRecognitionListener(object : RecognitionListener {
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onPartialResults(partialResults: Bundle?) {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
                override fun onError(error: Int) {
                    // A stamp that is no longer active means this session already ended, so the
                    // error is ignored.
                    if (!ownership.active(speechOwner, stamp)) return
                    finish(null, when (error) {
                        SpeechRecognizer.ERROR_NO_MATCH -> "speech-no-match"
                        SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "speech-network-failed"
                        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "speech-permission-denied"
                        SpeechRecognizer.ERROR_AUDIO, SpeechRecognizer.ERROR_CLIENT -> "speech-recognition-failed"
                        SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE -> "speech-language-unavailable"
                        SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED -> "speech-language-unsupported"
                        SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "speech-provider-busy"
                        SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "speech-no-input"
                        else -> "speech-recognition-failed"
                    })
                }
                override fun onResults(bundle: Bundle?) {
                    if (!ownership.active(speechOwner, stamp)) return
                    // Only the first candidate is used, matching the one result requested below.
                    val text = bundle?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.trim()
                    when {
                        text.isNullOrEmpty() -> finish(null, "speech-no-match")
                        // Over 512 characters or any control character rejects the result.
                        text.length > 512 || text.any(Char::isISOControl) -> finish(null, "speech-result-too-large")
                        else -> finish(mapOf(
                            "requestId" to speechOwner,
                            "text" to text,
                            "provider" to if (isLocal) "android-on-device" else "android-system-service",
                            "cloudPossible" to !isLocal,
                        ), null)
                    }
                }
            })
            // Fires after 15000 ms unless the session already ended; finish also removes it.
            val timeout = Runnable { if (ownership.active(speechOwner, stamp)) finish(null, "speech-timeout") }
            deadline = timeout
            handler.postDelayed(timeout, 15_000)
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false)
            }
            recognizer.startListening(intent)
        } catch (_: RuntimeException) {
            finish(null, "speech-provider-unavailable")
        }
    }

    /**
     * Resolves at once and leaves the session open; the result or error still settles the start
     * call through the listener.
     */
    fun end(speechOwner: String, invoke: Invoke) {
        if (owner != speechOwner) { invoke.reject("speech-owner-mismatch"); return }
        try { engine?.stopListening(); invoke.resolve() }
        catch (_: RuntimeException) { finish(null, "speech-recognition-failed"); invoke.reject("speech-recognition-failed") }
    }

    /**
     * Returns true when nothing is left to clean up. A null cancelOwner cancels any session; after
     * finish it returns false only if destroy failed again.
     */
    fun cancel(cancelOwner: String? = null): Boolean {
        if (ownership.cancel(cancelOwner) || engine != null && (cancelOwner == null || cleanupOwner == cancelOwner)) {
            finish(null, "speech-canceled")
            return engine == null
        }
        return true
    }

    fun permissionAllowed(speechOwner: String): Boolean = !closing && !ownership.isCanceled(speechOwner)

    /**
     * closing is set before cancel so no new session can start meanwhile.
     */
    fun shutdown(): Boolean { closing = true; return cancel() }

    private fun finish(value: Map<String, Any?>?, failure: String?) {
        // Falls back to cleanupOwner so a retried cleanup keeps the id if destroy fails again.
        val previousOwner = owner ?: cleanupOwner
        ownership.clear()
        // pending is taken and cleared first, so the Invoke is settled at most once.
        val completion = pending
        pending = null
        owner = null
        // Removing the deadline stops it from finishing a later session.
        deadline?.let(handler::removeCallbacks)
        deadline = null
        val recognizer = engine
        // Release failure means Android could not prove the recognizer stopped.
        try { recognizer?.cancel() } catch (_: RuntimeException) {}
        // engine stays set when destroy throws, so start keeps reporting busy and cancel can
        // retry.
        try {
            recognizer?.destroy()
            engine = null
            cleanupOwner = null
        } catch (_: RuntimeException) {
            cleanupOwner = previousOwner
            // The caller gets this code instead of any recognized text.
            completion?.reject("speech-stop-unconfirmed")
            return
        }
        if (completion != null) {
            // With neither value nor failure, the call is rejected as canceled.
            if (value != null) completion.resolveObject(value) else completion.reject(failure ?: "speech-canceled")
        }
    }

}
