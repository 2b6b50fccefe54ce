/*
 * Downloads an APK from a web link on a background thread, checks it, and hands it to Android's
 * package installer through a FileProvider URI. start filters the request with ApkRules, holds the
 * single busy slot, and runs download. download follows redirects itself over https and writes
 * into a temp file in the cache folder, capping the size and checking the first bytes. The package
 * manager then parses the file, and install runs on the UI thread only if the activity is still
 * showing. tell reports every outcome as a toast.
 */
package com.lantabex.tv

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

internal class ApkInstaller(private val activity: Activity) {
    /**
     * compareAndSet in start allows one download at a time, and the thread's finally block clears
     * the flag on every exit path.
     */
    private val busy = AtomicBoolean(false)

    private val folder: File
        get() = File(activity.cacheDir, "apk-downloads")

    fun start(
        url: String,
        userAgent: String?,
        referer: String?,
        disposition: String?,
        contentType: String?,
        cookies: String? = null,
    ) {
        // Requests that ApkRules does not accept are dropped without a message; refused supplies
        // one when callers want it.
        if (!ApkRules.INSTANCE.isApk(url, contentType, disposition)) return
        if (!busy.compareAndSet(false, true)) {
            tell("An app is already downloading.")
            return
        }
        val fileName = ApkRules.INSTANCE.fileName(url, disposition).ifEmpty { "app.apk" }
        tell("Downloading $fileName…")
        Thread {
            var apk: File? = null
            var installing = false
            try {
                // Leftover files from earlier runs are removed first; busy is held, so no other
                // download from this instance is writing here.
                cleanup()
                folder.mkdirs()
                val partial = File.createTempFile("download-", ".apk", folder)
                apk = partial
                val error = download(url, userAgent, referer, cookies, partial)
                if (error != null) {
                    tell(error)
                    return@Thread
                }
                // Catches files that pass the zip header check but cannot be read as a package
                // archive.
                if (activity.packageManager.getPackageArchiveInfo(partial.path, 0) == null) {
                    tell("$fileName is not an Android app, so it was not opened.")
                    return@Thread
                }
                // install is posted, not awaited, so installing marks the handoff and finally
                // keeps the file; install deletes it itself if the activity is gone.
                activity.runOnUiThread { install(partial, fileName) }
                installing = true
            } catch (_: Exception) {
                tell("$fileName could not be downloaded.")
            } finally {
                if (!installing) apk?.delete()
                busy.set(false)
            }
        }.apply { name = "genx-apk-download"; isDaemon = true }.start()
    }

    /**
     * The literal "bundle" selects the app-bundle wording; any other name gets the APK-only
     * message.
     */
    fun refused(fileName: String) {
        tell(
            if (fileName == "bundle")
                "That is an app bundle (XAPK/APKM), which Android's installer can't open. Choose the site's APK version."
            else
                "GenX downloads Android apps (APK) only; this file was not downloaded."
        )
    }

    fun cleanup() {
        folder.listFiles()?.forEach { it.delete() }
    }

    /**
     * Returns null once the body is fully written to destination, otherwise a message for the
     * user.
     */
    private fun download(
        source: String,
        userAgent: String?,
        pageReferer: String?,
        cookies: String?,
        destination: File,
    ): String? {
        val trustedOrigin = pageReferer?.let { ApkRules.INSTANCE.origin(it) }
        val downloadOrigin = ApkRules.INSTANCE.origin(source)
        var current = source
        // Each pass is one request; a 3xx moves current and continues, so six redirects without a
        // 2xx end in the too-many-redirects message.
        repeat(6) {
            if (!ApkRules.INSTANCE.secure(current)) return "That download is not secure (https), so it was refused."
            val connection = URL(current).openConnection() as HttpURLConnection
            // Following redirects by hand lets every hop pass the https check and the origin test
            // below.
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            if (userAgent != null && userAgent.length < 512) {
                connection.setRequestProperty("User-Agent", userAgent)
            }
            // The page origin must equal both the first link's origin and this hop's, so a
            // same-host link that redirects elsewhere sends no Referer or cookies on later hops.
            if (trustedOrigin != null && trustedOrigin == downloadOrigin && trustedOrigin == ApkRules.INSTANCE.origin(current)) {
                connection.setRequestProperty("Referer", "$trustedOrigin/")
                // Cookies are sent only while every hop stays on the referring page's origin.
                if (
                    cookies != null &&
                    cookies.length < 8192 &&
                    cookies.none(Char::isISOControl)
                ) connection.setRequestProperty("Cookie", cookies)
            }
            try {
                val status = connection.responseCode
                if (status in 300..399) {
                    val location = connection.getHeaderField("Location")
                        ?: return "The download link did not lead to a file."
                    // A relative Location such as "/a.apk" is resolved against the current URL.
                    current = URL(URL(current), location).toString()
                    return@repeat
                }
                if (status !in 200..299) {
                    return "The site refused the download ($status)."
                }
                // An unknown length reads as -1 and passes, leaving the limit to the read loop.
                if (connection.contentLengthLong > MAX_APK_BYTES) {
                    return "That app is too large to download here."
                }
                connection.inputStream.use { input ->
                    destination.outputStream().use { output ->
                        // The declared length is checked before the cap bounds the actual bytes.
                        val buffer = ByteArray(64 * 1024)
                        var total = 0L
                        var header = ByteArray(0)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            total += read
                            if (total > MAX_APK_BYTES) return "That app is too large to download here."
                            // Gathers the first four bytes across reads: a 2-byte first read fills
                            // two, the next read the other two.
                            if (header.size < 4) header += buffer.copyOf(minOf(read, 4 - header.size))
                            output.write(buffer, 0, read)
                        }
                        if (!ApkRules.INSTANCE.looksLikeZip(header)) return "That download is not an Android app, so it was not opened."
                    }
                }
                return null
            } finally {
                connection.disconnect()
            }
        }
        return "The download link redirected too many times."
    }

    private fun install(apk: File, name: String) {
        // Deletes the file without prompting if the activity is closing or isViewingForeground
        // does not return true.
        if (activity.isFinishing || activity.isDestroyed || (activity as? MainActivity)?.isViewingForeground() != true) {
            apk.delete()
            return
        }
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", apk)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
            tell("Android will ask before installing $name.")
        } catch (_: Exception) {
            tell("This device has no app installer to open $name.")
        }
    }

    private fun tell(message: String) =
        activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_LONG).show() }

    /**
     * 512 MiB.
     */
    private companion object { const val MAX_APK_BYTES = 512L * 1024L * 1024L }
}
