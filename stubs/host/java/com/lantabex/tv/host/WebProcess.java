// Stands in for Android's ":web" process, which Robolectric can't start (it runs one process):
// WebPageService is created in this process and bindService hands its binder to whoever binds it,
// as the system would once the service's process is up. Activities made after start() get
// display-bound contexts, as on a device, so the page's surface can name its display. Within one
// app start, start() gives the same service each time.
package com.lantabex.tv.host;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lantabex.tv.WebPageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public final class WebProcess {
    private static WebPageService running;

    private WebProcess() {
    }

    public static WebPageService start() {
        System.setProperty("robolectric.createActivityContexts", "true");
        Application application = RuntimeEnvironment.getApplication();
        if (running != null && running.getApplication() == application) return running;
        Intent intent = new Intent(application, WebPageService.class);
        WebPageService service = Robolectric.buildService(WebPageService.class, intent).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        running = service;
        return service;
    }

    /** The open page's WebView, in the frame the service shows; null with no page open. */
    public static WebView page() {
        ViewGroup frame = running == null ? null : ReflectionHelpers.getField(running, "container");
        return frame == null ? null : (WebView) frame.getChildAt(0);
    }
}
