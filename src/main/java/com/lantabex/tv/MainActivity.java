package com.lantabex.tv;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * The app's only activity. It owns the viewing state the plugins share: foreground tickets for the
 * page, the keep-awake request, Back tokens, shell focus on TV, the page-key hook, the speech
 * permission prompt and the retirement of a lost renderer.
 */
public class MainActivity extends TauriActivity {
    private static final int SPEECH_PERMISSION_REQUEST = 7301;
    /** How long the page has to acknowledge a Back token before Back does its default. */
    private static final long BACK_TIMEOUT_MS = 1000L;
    private static final String FOCUS_PROBE = "[!!document.querySelector('dialog[open],[aria-modal=\"true\"]'),"
            + "!!(document.activeElement&&(document.activeElement.isContentEditable"
            + "||/^(INPUT|TEXTAREA|SELECT)$/.test(document.activeElement.tagName))),"
            + "!!document.fullscreenElement]";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewingLifecycleOwner viewingLifecycle = new ViewingLifecycleOwner();
    private final ViewingWakeOwner wake = new ViewingWakeOwner(this::setWindowKeepScreenOn, this::setWebViewKeepScreenOn);
    private final BackOwnership back = new BackOwnership();
    private final TelevisionShellFocusOwner shellFocus = new TelevisionShellFocusOwner();
    private final Map<String, Function1<? super Boolean, Unit>> speechPermissions = new LinkedHashMap<>();
    private WebView viewingWebView;
    private boolean fullscreen;
    private Function1<? super KeyEvent, Boolean> pageKeys;

    private Function0<Unit> notifyFullscreenExit;
    private Function1<? super String, Unit> notifyBackRequest;
    private Function1<? super Long, Unit> notifyAppBackground;
    private Function1<? super Long, Unit> notifyAppForeground;
    private Function0<Unit> notifyNativeResourcesStopped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plugins hear of resume, pause and stop through the Tauri observer.
        getLifecycle().addObserver(TauriLifecycleObserver.INSTANCE);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::systemBarsChanged);
        TrierAutoTune.INSTANCE.schedule(this);
    }

    @Override
    public void onResume() {
        // Resumed before the plugins hear of it, so their foreground replay finds the activity
        // resumed.
        viewingLifecycle.resume();
        wake.reconcile(viewingHoldable());
        super.onResume();
    }

    @Override
    public void onPause() {
        shellFocus.invalidate();
        publishBackground(viewingLifecycle.pause());
        // The screen is kept on only while viewing is in the foreground.
        wake.reconcile(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        publishBackground(viewingLifecycle.destroy());
        stopNativeResources();
        cancelSpeechPermission();
        back.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void publishBackground(ViewingLifecycleOwner.Ticket ticket) {
        if (ticket != null && notifyAppBackground != null) notifyAppBackground.invoke(ticket.getSequence());
    }

    /** The screen may be kept on only for a bound page in the foreground. */
    private boolean viewingHoldable() {
        return viewingWebView != null && isViewingForeground();
    }

    /** Stops the native player and the native work the page started (speech, discovery). */
    private void stopNativeResources() {
        Function0 release = NativeVideoPlugin.Companion.getRelease();
        if (release != null) release.invoke();
        if (notifyNativeResourcesStopped != null) notifyNativeResourcesStopped.invoke();
    }

    public boolean isViewingForeground() {
        return viewingLifecycle.isResumed();
    }

    public void bindViewingWakeWebView(WebView webView) {
        viewingWebView = webView;
        // A newly bound page gets the foreground replayed to it.
        viewingLifecycle.rebind();
        wake.reconcile(viewingHoldable());
    }

    /** Tells the page, once per resume, that the app is in the foreground. */
    public void requestViewingForegroundReplay() {
        ViewingLifecycleOwner.Ticket ticket = viewingLifecycle.request(true);
        if (ticket == null) return;
        handler.post(() -> viewingLifecycle.complete(ticket, viewingWebView != null && notifyAppForeground != null, sequence -> {
            notifyAppForeground.invoke(sequence);
            return true;
        }));
    }

    public Map<String, Object> viewingLifecycleDiagnostics() {
        return viewingLifecycle.diagnostics();
    }

    public void setViewingActive(boolean active) {
        wake.request(active, viewingHoldable());
    }

    public boolean requestedViewingActive() {
        return wake.getRequestedActive();
    }

    private Unit setWindowKeepScreenOn(Object on) {
        if ((Boolean) on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return Unit.INSTANCE;
    }

    private Unit setWebViewKeepScreenOn(Object on) {
        if (viewingWebView != null) viewingWebView.setKeepScreenOn((Boolean) on);
        return Unit.INSTANCE;
    }

    /** Hides or shows the system bars. */
    @SuppressWarnings("deprecation")
    public void setViewingFullscreen(boolean enabled) {
        fullscreen = enabled;
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(enabled
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Bars shown again by the system end fullscreen, and the page is told. */
    @SuppressWarnings("deprecation")
    private void systemBarsChanged(int visibility) {
        if (!fullscreen || (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) return;
        fullscreen = false;
        if (notifyFullscreenExit != null) notifyFullscreenExit.invoke();
    }

    /** The page answered the Back token: it handled Back itself. */
    public void acknowledgeBack(String requestId) {
        back.acknowledge(requestId);
    }

    /**
     * Back is first offered to the page with a token. If the page does not acknowledge it in time,
     * or a token is still unanswered, Back does what the activity does by default.
     */
    @Override
    public void onBackPressed() {
        Function1<? super String, Unit> request = notifyBackRequest;
        String token = null;
        if (request != null && viewingWebView != null) {
            try {
                token = back.issue();
            } catch (IllegalStateException exhausted) {
                token = null;
            }
        }
        if (token == null) {
            back.clear();
            super.onBackPressed();
            return;
        }
        String issued = token;
        request.invoke(issued);
        handler.postDelayed(() -> {
            if (back.expire(issued) && !isFinishing()) super.onBackPressed();
        }, BACK_TIMEOUT_MS);
    }

    /** Gives every key to the hook first; keys it takes go no further. */
    public void setPageKeys(Function1<? super KeyEvent, Boolean> keys) {
        pageKeys = keys;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Function1<? super KeyEvent, Boolean> keys = pageKeys;
        if (keys != null && Boolean.TRUE.equals(keys.invoke(event))) return true;
        return super.dispatchKeyEvent(event);
    }

    /** On TV, a focused window with nothing else focused gives focus to the page, unless the page objects. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        shellFocus.invalidate();
        WebView webView = viewingWebView;
        if (!hasFocus || webView == null) return;
        TelevisionShellFocusOwner.Ticket ticket = shellFocus.begin(shellFocusState(webView));
        if (ticket == null) return;
        webView.evaluateJavascript(FOCUS_PROBE, result -> shellFocus.complete(ticket, shellFocusState(webView),
                ShellFocusDomState.Companion.parse(result), webView::requestFocus));
    }

    private ShellFocusState shellFocusState(WebView webView) {
        UiModeManager uiMode = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        boolean television = TelevisionCapability.INSTANCE.isTelevision(uiMode != null ? uiMode.getCurrentModeType() : null,
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK), false);
        View focused = getCurrentFocus();
        WindowInsets insets = webView.getRootWindowInsets();
        Boolean imeVisible = Build.VERSION.SDK_INT >= 30 && insets != null ? insets.isVisible(WindowInsets.Type.ime()) : null;
        return new ShellFocusState(television, isViewingForeground(), hasWindowFocus(), webView.isAttachedToWindow(),
                webView.isShown(), fullscreen, webView.hasFocus(), imeVisible,
                focused != null && focused.onCheckIsTextEditor(), focused != null && focused != webView);
    }

    /** Asks for the microphone once; every request waiting on the prompt gets its answer. */
    public void requestSpeechPermission(String requestId, Function1<? super Boolean, Unit> granted) {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            granted.invoke(true);
            return;
        }
        boolean asking = !speechPermissions.isEmpty();
        Function1<? super Boolean, Unit> previous = speechPermissions.put(requestId, granted);
        if (previous != null) previous.invoke(false);
        if (!asking) requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, SPEECH_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != SPEECH_PERMISSION_REQUEST) return;
        answerSpeechPermissions(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void answerSpeechPermissions(boolean granted) {
        List<Function1<? super Boolean, Unit>> waiting = new ArrayList<>(speechPermissions.values());
        speechPermissions.clear();
        for (Function1<? super Boolean, Unit> answer : waiting) answer.invoke(granted);
    }

    /** A canceled request is answered as not granted. */
    public void cancelSpeechPermission(String requestId) {
        if (requestId == null) {
            cancelSpeechPermission();
            return;
        }
        Function1<? super Boolean, Unit> answer = speechPermissions.remove(requestId);
        if (answer != null) answer.invoke(false);
    }

    public void cancelSpeechPermission() {
        answerSpeechPermissions(false);
    }

    /**
     * Takes a lost renderer's WebView out of the window and destroys it. Returns whether all four
     * steps completed. Must run on the UI thread.
     */
    public boolean retireRenderer(WebView webView) {
        if (webView == viewingWebView) {
            viewingLifecycle.cancelReplay();
            shellFocus.invalidate();
            wake.reconcile(false);
            viewingWebView = null;
        }
        return RendererRecoveryOwnerKt.retireOwnedRenderer(
                () -> {
                    ViewParent parent = webView.getParent();
                    if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(webView);
                    return Unit.INSTANCE;
                },
                () -> {
                    if (webView.getParent() != null || webView.isAttachedToWindow()) {
                        throw new IllegalStateException("renderer view still attached");
                    }
                    return Unit.INSTANCE;
                },
                () -> {
                    webView.clearHistory();
                    return Unit.INSTANCE;
                },
                () -> {
                    webView.destroy();
                    return Unit.INSTANCE;
                });
    }

    public Function0<Unit> getNotifyFullscreenExit() {
        return notifyFullscreenExit;
    }

    public void setNotifyFullscreenExit(Function0<Unit> notify) {
        notifyFullscreenExit = notify;
    }

    public Function1<? super String, Unit> getNotifyBackRequest() {
        return notifyBackRequest;
    }

    public void setNotifyBackRequest(Function1<? super String, Unit> notify) {
        notifyBackRequest = notify;
    }

    public Function1<? super Long, Unit> getNotifyAppBackground() {
        return notifyAppBackground;
    }

    public void setNotifyAppBackground(Function1<? super Long, Unit> notify) {
        notifyAppBackground = notify;
    }

    public Function1<? super Long, Unit> getNotifyAppForeground() {
        return notifyAppForeground;
    }

    public void setNotifyAppForeground(Function1<? super Long, Unit> notify) {
        notifyAppForeground = notify;
    }

    public Function0<Unit> getNotifyNativeResourcesStopped() {
        return notifyNativeResourcesStopped;
    }

    public void setNotifyNativeResourcesStopped(Function0<Unit> notify) {
        notifyNativeResourcesStopped = notify;
    }
}
