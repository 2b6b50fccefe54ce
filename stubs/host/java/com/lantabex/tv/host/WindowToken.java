// Stands in for the window manager's input token of the window that holds a SurfaceView, which
// Robolectric's windows lack (SurfaceView.getHostToken answers null there): each attached window
// gets one token, which SurfaceControlViewHost takes as its host.
package com.lantabex.tv.host;

import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class WindowToken extends ShadowSurfaceView {
    private static final Map<View, IBinder> TOKENS = new WeakHashMap<>();
    @RealObject
    private SurfaceView view;

    @Implementation(minSdk = 30)
    protected IBinder getHostToken() {
        if (!view.isAttachedToWindow()) return null;
        synchronized (TOKENS) {
            return TOKENS.computeIfAbsent(view.getRootView(), root -> new Binder());
        }
    }
}
