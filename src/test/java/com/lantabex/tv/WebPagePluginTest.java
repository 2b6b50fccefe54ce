/*
 * Drives WebPagePlugin from the app side against a real WebPageService started by WebProcess in
 * the same test process. A local HTTPS site serves the page and, in one test, an APK. The call
 * helper pauses 20 ms after each command so messages relayed to the service are handled before
 * assertions. Results are read from the host's recorded lines (scripts, toasts, started
 * activities, site requests), from the page WebView, its surface frame and the pointer overlay.
 * Some tests use standInProcess, which binds a recording Messenger in place of the service. That
 * lets a test see exactly what the app sends and reply with crafted EVENT and STATUS_REPLY
 * messages.
 */
package com.lantabex.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tauri.plugin.PluginManager;

import com.lantabex.tv.host.Host;
import com.lantabex.tv.host.HttpsSite;
import com.lantabex.tv.host.ScriptLog;
import com.lantabex.tv.host.WebProcess;
import com.lantabex.tv.host.WindowToken;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebPagePlugin's jobs run from the start, with WebPageService bound in this process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, WindowToken.class})
public class WebPagePluginTest {
    // Serves /page.html, plus the extra paths a test adds; stopped after every test.
    private HttpsSite site;
    // The service bound in this process, unbound after every test.
    private WebPageService service;
    private Host host;
    // The HTTPS address of /page.html on the local site, used by open() and in the expected
    // addresses.
    private String pageUrl;

    @Before
    public void start() throws Exception {
        site = HttpsSite.start().serve("/page.html", "text/html", "<title>Served</title>".getBytes(UTF_8), null);
        pageUrl = site.url("/page.html");
        service = WebProcess.start();
        host = Host.start();
    }

    @After
    public void stop() {
        site.stop();
        // The page's window is released now, not by a finalizer while a later test runs.
        service.onUnbind(new Intent());
    }

    @Test
    public void opensAnHttpsPageInTheWebProcessAndClosesIt() {
        // A plain-HTTP URL and an HTTPS URL carrying 4096 extra characters are both rejected. No
        // surface is added, as frame() still finds none.
        assertEquals("reject web-page-invalid", call("open", "{\"url\":\"http://localhost/page.html\"}").toString());
        assertEquals("reject web-page-invalid", call("open", "{\"url\":\"https://localhost/" + "a".repeat(4096) + "\"}").toString());
        assertNull(frame());
        // separateProcess is true because the service runs as the web process.
        assertEquals("resolve {\"schemaVersion\":1,\"opened\":true,\"separateProcess\":true}", open());
        WebView page = page();
        assertTrue(page.getParent() instanceof PageFrame);
        assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());
        // Opening hands focus to the surface the page is embedded in.
        assertTrue(frame().isFocused());
        // The engine finishes the page: the ad-hiding script runs on it.
        shadowOf(page).getWebViewClient().onPageFinished(page, pageUrl);
        // The expected text swaps newlines for spaces to match the script as it appears on its one
        // recorded line.
        assertTrue(saw("script " + PageAds.hide.replace('\n', ' ')));
        assertEquals("resolve {\"schemaVersion\":1,\"closed\":true}", call("close").toString());
        // Closing destroys the page WebView and removes the surface.
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertNull(frame());
        assertEquals("resolve {\"schemaVersion\":1,\"open\":false,\"separateProcess\":true}", call("status").toString());
    }

    @Test
    public void placesShowsHidesAndDiagnosesThePage() throws Exception {
        // Before any page is open, place answers placed false.
        assertEquals("resolve {\"schemaVersion\":1,\"placed\":false}", call("place", "{\"width\":100,\"height\":50}").toString());
        open();
        // The pointer overlay is the second child of the frame that holds the page.
        RemotePointer pointer = (RemotePointer) ((ViewGroup) page().getParent()).getChildAt(1);
        // A page filling the display gets "Exit full screen" on its bar; a smaller one doesn't.
        assertEquals("resolve {\"schemaVersion\":1,\"placed\":true}", call("place", "{\"width\":0,\"height\":0}").toString());
        assertTrue(pointer.getFullscreen());
        JSONObject diagnostics = new JSONObject(call("diagnostics").data);
        View root = host.activity.getWindow().getDecorView();
        assertEquals("web-page", diagnostics.getString("engine"));
        assertTrue(diagnostics.getBoolean("visible"));
        // A zero size fills the whole decor view, so the native box runs from 0,0 to its width and
        // height.
        assertEquals("[0,0," + root.getWidth() + "," + root.getHeight() + "]", diagnostics.getJSONArray("playerNative").toString());
        assertTrue(diagnostics.getBoolean("aligned"));
        // A sized box is scaled from the page's viewport to the app WebView's 320x470.
        call("place", "{\"left\":10,\"top\":20,\"width\":320,\"height\":180,\"viewportWidth\":1280,\"viewportHeight\":720}");
        assertFalse(pointer.getFullscreen());
        // Trace: x scales by 320/1280 = 0.25, giving left 10 → 2.5 → 3 and width 80. y scales by
        // 470/720, giving top 20 → 13.06 → 13 and height 180 → 117.5 → 118. Halves round up.
        assertEquals("[3,13,80,118]", new JSONObject(call("diagnostics").data).getJSONArray("playerNative").toString());
        // Hiding sets the surface GONE and also leaves the entered state; show restores VISIBLE
        // without re-entering.
        assertEquals("resolve {\"schemaVersion\":1,\"shown\":false}", call("hide").toString());
        assertEquals(View.GONE, frame().getVisibility());
        assertFalse(status().getBoolean("entered"));
        assertEquals("resolve {\"schemaVersion\":1,\"shown\":true}", call("show").toString());
        assertEquals(View.VISIBLE, frame().getVisibility());
        assertEquals("resolve {\"schemaVersion\":1,\"entered\":true}", call("enter").toString());
        assertTrue(status().getBoolean("entered"));
    }

    @Test
    public void relaysPlayMuteVideoAndHistoryToThePage() throws Exception {
        open();
        WebView page = page();
        // Play and mute resolve sent true and are relayed as scripts that toggle the page's media.
        assertEquals("resolve {\"schemaVersion\":1,\"sent\":true}", call("play").toString());
        assertTrue(saw("media.paused ? media.play() : media.pause()"));
        assertEquals("resolve {\"schemaVersion\":1,\"sent\":true}", call("mute").toString());
        assertTrue(saw("media.muted = !media.muted"));
        assertEquals("resolve {\"schemaVersion\":1,\"videoOnly\":true}", call("video").toString());
        assertTrue(status().getBoolean("videoOnly"));
        // The video-only flag travels inline in the relayed script, as the literal true.
        assertTrue(saw("if (!true) return;"));
        assertEquals("resolve {\"schemaVersion\":1,\"videoOnly\":false}", call("page").toString());
        assertFalse(status().getBoolean("videoOnly"));
        // Two pushed history entries let back move to ?1 and forward return to ?2, which status
        // reports as the address.
        shadowOf(page).pushEntryToHistory(pageUrl + "?1");
        shadowOf(page).pushEntryToHistory(pageUrl + "?2");
        assertEquals("resolve {\"schemaVersion\":1,\"moved\":true}", call("back").toString());
        assertEquals(pageUrl + "?1", status().getString("address"));
        assertEquals("resolve {\"schemaVersion\":1,\"moved\":true}", call("forward").toString());
        JSONObject status = status();
        assertEquals(pageUrl + "?2", status.getString("address"));
        assertTrue(status.getBoolean("open"));
        assertTrue(status.getBoolean("separateProcess"));
        call("close");
        // Once the page is closed, relays answer sent false and moved false instead of being
        // rejected.
        assertEquals("resolve {\"schemaVersion\":1,\"sent\":false}", call("play").toString());
        assertEquals("resolve {\"schemaVersion\":1,\"moved\":false}", call("back").toString());
    }

    @Test
    public void downloadsAnApkThePageOffersUpToTheInstaller() throws Exception {
        // The test app's own installed APK file serves as the download's bytes.
        byte[] apk = Files.readAllBytes(Path.of(host.activity.getApplicationInfo().sourceDir));
        // /app.apk hands off to /files/app.apk, which is the second hop checked at the end of the
        // test.
        site.serve("/app.apk", null, null, "/files/app.apk").serve("/files/app.apk", "application/octet-stream", apk, null);
        site.trust();
        open();
        // A bundle and a plain file are refused with their own message.
        host.event("download", site.url("/files/app.xapk") + " application/octet-stream");
        assertTrue(saw("toast That is an app bundle"));
        host.event("download", site.url("/files/notes.pdf") + " application/pdf");
        assertTrue(saw("toast GenX downloads Android apps (APK) only"));
        // With no dialog showing, pressing Download only records that nothing was there to press.
        host.event("press", "Download");
        assertTrue(saw("no button Download on a dialog that shows"));
        // An APK offer opens a dialog naming the host it comes from, and pressing Download accepts
        // it.
        host.event("download", site.url("/app.apk") + " application/vnd.android.package-archive");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This website is offering an APK from localhost.", shadowOf(prompt).getMessage().toString());
        host.event("press", "Download");
        // The download finishes asynchronously, so the test polls up to 400 times 25 ms, about 10
        // s, for the installer activity line.
        for (int wait = 0; wait < 400 && !saw("activity "); wait++) host.pause(25);
        // The installer gets a content URI from the app's file provider, typed as an APK.
        assertTrue(saw("activity android.intent.action.VIEW content://com.lantabex.tv.fileprovider/"));
        assertTrue(host.lines.get(host.lines.size() - 1).endsWith(".apk application/vnd.android.package-archive"));
        assertTrue(saw("toast Android will ask before installing app.apk."));
        // Both hops stayed on the page's origin, so both carried its Referer.
        assertTrue(saw("site GET /app.apk referer=" + site.url("/")));
        assertTrue(saw("site GET /files/app.apk referer=" + site.url("/")));
    }

    @Test
    public void reportsThePageEventsToTheApp() throws Exception {
        open();
        WebView page = page();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Ad hosts get an empty answer; others load.
        WebResourceResponse blocked = client.shouldInterceptRequest(page, request("https://ads.doubleclick.net/x.js", false));
        // A blocked host gets a response with zero bytes, not null, so the engine does not load
        // it.
        assertEquals(0, blocked.getData().available());
        assertNull(client.shouldInterceptRequest(page, request(pageUrl, false)));
        // A host-lookup failure on the main-frame request is expected in the diagnostic as code
        // -2, fatal and mainFrame.
        client.onReceivedError(page, request(pageUrl, true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "lookup";
            }
        });
        // A 404 on a subresource is expected as http true, not fatal, not main frame.
        client.onReceivedHttpError(page, request(pageUrl + "/img.png", false),
                new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", Map.of(), new ByteArrayInputStream(new byte[0])));
        host.pause(20);
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-diagnostic\",{detail:{\"code\":-2,\"http\":false,\"fatal\":true,\"mainFrame\":true}}))"));
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-diagnostic\",{detail:{\"code\":404,\"http\":true,\"fatal\":false,\"mainFrame\":false}}))"));
        // Page media playing keeps the screen on, and stops keeping it on when it ends.
        Object media = shadowOf(page).getJavascriptInterface("genxMedia");
        // The page's media interface object is reached by reflection and called as
        // playing(boolean), the way page script would call it.
        media.getClass().getMethod("playing", boolean.class).invoke(media, true);
        host.pause(20);
        assertTrue(frame().getKeepScreenOn());
        assertTrue(status().getBoolean("playing"));
        media.getClass().getMethod("playing", boolean.class).invoke(media, false);
        host.pause(20);
        assertFalse(frame().getKeepScreenOn());
        // Back leaves the page; the app gets the keys and hears why.
        host.event("back", "");
        host.pause(20);
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-left\",{detail:{\"reason\":\"Back\"}}))"));
        assertFalse(status().getBoolean("entered"));
    }

    @Test
    public void remoteKeysDriveThePointerBarAndMedia() throws Exception {
        open();
        // Menu shows the bar and Back first closes it: the page keeps the keys.
        press(KeyEvent.KEYCODE_MENU, 1000);
        // The Back pressed after Menu only closes the bar, so the page stays entered.
        press(KeyEvent.KEYCODE_BACK, 2000);
        assertTrue(status().getBoolean("entered"));
        // Up to the top edge shows the bar, one more step leaves through the edge.
        for (int step = 0; step < 200 && !saw("genx-page-left"); step++) key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN, 3000 + step);
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-left\",{detail:{\"reason\":\"edge\"}}))"));
        assertFalse(status().getBoolean("entered"));
        call("enter");
        // A quick second OK toggles the app's fullscreen; the play key toggles page media.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 10_000);
        assertFalse(saw("fullscreen-button"));
        press(KeyEvent.KEYCODE_DPAD_CENTER, 10_200);
        assertTrue(saw("script document.getElementById('fullscreen-button')?.click()"));
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 20_000);
        assertTrue(saw("media.paused ? media.play() : media.pause()"));
    }

    @Test
    public void runsThePageInTheAppWindowBelowAndroid11() throws Exception {
        // Below API 30 there is no web process: the plugin keeps the page in a PageFrame of its own.
        Map<String, Object> plugins = ReflectionHelpers.getField(PluginManager.INSTANCE, "plugins");
        ReflectionHelpers.setField(plugins.get("WebPagePlugin"), "separate", false);
        assertEquals("resolve {\"schemaVersion\":1,\"opened\":true,\"separateProcess\":false}", open());
        ViewGroup root = (ViewGroup) host.activity.getWindow().getDecorView();
        // In this mode the frame is the decor view's last child, with the page WebView as its
        // first child.
        PageFrame frame = (PageFrame) root.getChildAt(root.getChildCount() - 1);
        WebView page = (WebView) frame.getChildAt(0);
        assertEquals(pageUrl, status().getString("address"));
        assertFalse(status().getBoolean("separateProcess"));
        // OK clicks under the pointer, which starts in the middle; Right moves it right.
        List<String> touches = new ArrayList<>();
        // The listener records action, x and y, then returns false so the WebView still handles
        // the touch.
        page.setOnTouchListener((view, touch) -> touches.add(touch.getActionMasked() + " " + touch.getX() + " " + touch.getY()) && false);
        press(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
        String middle = " " + frame.getWidth() / 2f + " " + frame.getHeight() / 2f;
        assertEquals(List.of(MotionEvent.ACTION_DOWN + middle, MotionEvent.ACTION_UP + middle), touches);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN, 2000);
        press(KeyEvent.KEYCODE_DPAD_CENTER, 3000);
        // The third touch is the down of the next OK press; after Right its x lies past the
        // middle.
        assertTrue(Float.parseFloat(touches.get(2).split(" ")[1]) > frame.getWidth() / 2f);
        host.event("back", "");
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-left\",{detail:{\"reason\":\"Back\"}}))"));
        // By touch, the bar that Menu shows takes taps on its buttons: Save, then Address, which leaves.
        call("enter");
        press(KeyEvent.KEYCODE_MENU, 4000);
        RemotePointer pointer = (RemotePointer) frame.getChildAt(1);
        // The pointer is drawn once on a bitmap so that getRects holds the bar's button areas the
        // taps aim at.
        pointer.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(frame, pointer.getRects().get(2));
        // Slashes in the expected address are escaped as \/, as they appear in the event's JSON
        // detail. The expected title is that same address.
        String address = pageUrl.replace("/", "\\/");
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-save\",{detail:{\"url\":\"" + address + "\",\"title\":\"" + address + "\"}}))"));
        tap(frame, pointer.getRects().get(3));
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-address\"))"));
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-left\",{detail:{\"reason\":\"address\"}}))"));
        call("close");
        // Closing detaches the frame and destroys its page.
        assertFalse(frame.isAttachedToWindow());
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void forwardsOnlyRemoteKeysWhileThePageHoldsThem() {
        // The recorder is bound before open, so the app connects to it instead of the service.
        List<Message> received = standInProcess();
        open();
        // Only the DPAD key is forwarded; the letter key and volume key are not. Once hidden, even
        // DPAD keys stop going to the process.
        assertTrue(host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        host.pause(20);
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_LEFT), keys(received));
        call("hide");
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.pause(20);
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_LEFT), keys(received));
    }

    @Test
    public void boundsWhatTheWebProcessReports() {
        List<Message> received = standInProcess();
        open();
        // The first message the app sent carries the app's own Messenger in replyTo, which the
        // crafted replies go back to.
        Messenger app = received.get(0).replyTo;
        reply(app, "genx-page-diagnostic", "{\"code\":99999,\"http\":\"yes\",\"fatal\":true,\"mainFrame\":1,\"extra\":\"<script>\"}");
        reply(app, "genx-page-diagnostic", "{\"code\":-5000}");
        reply(app, "genx-page-save", "{\"url\":\"https://x/" + "u".repeat(3000) + "\",\"title\":\"" + "t".repeat(500) + "\"}");
        reply(app, "genx-page-left", "{\"reason\":\"');alert(1);('\"}");
        reply(app, "genx-page-address", "{\"url\":\"https://elsewhere\"}");
        reply(app, "genx-unknown", "{}");
        reply(app, "genx-page-closed", "not json");
        host.pause(20);
        // Trace: code 99999 clamps to 599, the non-boolean http and mainFrame become false, and
        // the extra field is dropped.
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-diagnostic\",{detail:{\"code\":599,\"http\":false,\"fatal\":true,\"mainFrame\":false}}))"));
        // -5000 clamps to -1000, and fields that are missing come out false.
        assertTrue(saw("{detail:{\"code\":-1000,\"http\":false,\"fatal\":false,\"mainFrame\":false}}"));
        assertTrue(saw("{detail:{\"url\":\"https:\\/\\/x\\/" + "u".repeat(2048 - 10) + "\",\"title\":\"" + "t".repeat(400) + "\"}}"));
        // A reason outside the known set becomes "other". The address event is forwarded without
        // its URL, the unknown name is dropped, and a non-JSON detail still lets closed through.
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-left\",{detail:{\"reason\":\"other\"}}))"));
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-address\"))"));
        assertTrue(saw("script dispatchEvent(new CustomEvent(\"genx-page-closed\"))"));
        assertFalse(saw("genx-unknown"));
    }

    @Test
    public void statusWaitsForItsOwnAnswerThenGivesUp() {
        List<Message> received = standInProcess();
        // Before a page is open, status answers at once with no question to the process.
        assertEquals("resolve {\"schemaVersion\":1,\"open\":false,\"separateProcess\":true}", call("status").toString());
        open();
        Messenger app = received.get(0).replyTo;
        // Once a page is open, status waits for the process, so nothing arrives within 100 ms.
        assertNull(host.call("WebPagePlugin", "status", "{}", 100));
        // An answer to another id is dropped; with none of its own, the call gives up after 3 s.
        send(app, statusReply(99, "{\"address\":\"stray\"}"));
        host.pause(1800);
        assertFalse(saw("stray") || saw("unanswered"));
        host.pause(1500);
        assertTrue(saw("resolve {\"schemaVersion\":1,\"open\":true,\"unanswered\":true}"));
        assertNull(host.call("WebPagePlugin", "status", "{}", 100));
        // The last message sent is the STATUS question, whose arg1 is the id the matching reply
        // must carry.
        Message asked = received.get(received.size() - 1);
        assertEquals(WebPageService.STATUS, asked.what);
        send(app, statusReply(asked.arg1, "{\"open\":true,\"address\":\"answered\"}"));
        host.pause(20);
        // The process's own fields are kept, and the app adds separateProcess true to them.
        assertTrue(saw("resolve {\"open\":true,\"address\":\"answered\",\"separateProcess\":true}"));
    }

    /** Runs a command and lets the web process handle what it relayed. */
    private Host.Answer call(String command, String args) {
        Host.Answer answer = host.call("WebPagePlugin", command, args);
        host.pause(20);
        return answer;
    }

    private Host.Answer call(String command) {
        return call(command, "{}");
    }

    // Opens the site's page and returns the answer as text.
    private String open() {
        return call("open", "{\"url\":\"" + pageUrl + "\"}").toString();
    }

    // Parses the data of a status call, paused like every other call.
    private JSONObject status() throws Exception {
        return new JSONObject(call("status").data);
    }

    /** The page WebView, in the frame the web process shows. */
    private WebView page() {
        return WebProcess.page();
    }

    /** The surface the plugin embeds the page in. */
    private SurfaceView frame() {
        ViewGroup root = (ViewGroup) host.activity.getWindow().getDecorView();
        for (int index = 0; index < root.getChildCount(); index++) {
            if (root.getChildAt(index) instanceof SurfaceView) return (SurfaceView) root.getChildAt(index);
        }
        return null;
    }

    private boolean saw(String text) {
        // Locks host.lines for the whole scan so no line is appended while the stream runs.
        synchronized (host.lines) {
            return host.lines.stream().anyMatch(line -> line.contains(text));
        }
    }

    // The down and event times are both set to time, so tests control the gap between presses,
    // which matters for the quick second OK.
    private void key(int code, int action, long time) {
        host.activity.dispatchKeyEvent(new KeyEvent(time, time, action, code, 0));
        host.pause(5);
    }

    // The up comes 100 ms after the down.
    private void press(int code, long time) {
        key(code, KeyEvent.ACTION_DOWN, time);
        key(code, KeyEvent.ACTION_UP, time + 100);
    }

    // Sends a down and an up at the centre of area, both stamped with the current uptime.
    private static void tap(View view, RectF area) {
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, area.centerX(), area.centerY(), 0));
        }
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** A web process that only records what the app sends it; it never answers by itself. */
    private List<Message> standInProcess() {
        List<Message> received = new ArrayList<>();
        Messenger inbox = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            // Each message is copied because the original is recycled once the handler returns.
            Message copy = Message.obtain(message);
            received.add(copy);
            return true;
        }));
        // Registers the recorder's binder for the WebPageService component, so a bind to that
        // service reaches the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new Intent(host.activity, WebPageService.class).getComponent(), inbox.getBinder());
        return received;
    }

    // Keeps the key codes of KEY messages only, read from the "key" parcelable in each message's
    // data.
    private static List<Integer> keys(List<Message> received) {
        List<Integer> keys = new ArrayList<>();
        for (Message message : received) {
            if (message.what == WebPageService.KEY) keys.add(((KeyEvent) message.getData().getParcelable("key")).getKeyCode());
        }
        return keys;
    }

    // Builds an EVENT message whose data bundle holds the event name and its JSON detail.
    private void reply(Messenger app, String name, String detail) {
        Message message = Message.obtain(null, WebPageService.EVENT);
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("detail", detail);
        message.setData(data);
        send(app, message);
    }

    private static Message statusReply(int id, String status) {
        // arg1 carries the request id that status matches against, and the status JSON goes in the
        // data bundle.
        Message message = Message.obtain(null, WebPageService.STATUS_REPLY, id, 0);
        message.getData().putString("status", status);
        return message;
    }

    private static void send(Messenger app, Message message) {
        try {
            app.send(message);
        } catch (Exception e) {
            // A failed send fails the test at once.
            throw new AssertionError(e);
        }
    }
}
