// Stand-in for the wry glue that Tauri generates into the app package: the activity base that
// shows the app's WebView, with the app's Ipc as the page's window.ipc. Like the AppCompat
// activity it stands in for, it is a LifecycleOwner that hands its lifecycle to observers.
package com.lantabex.tv;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WryActivity extends Activity implements LifecycleOwner {
    private final ActivityLifecycle lifecycle = new ActivityLifecycle(this);
    private RustWebView webView;
    private String activityId;

    /** Whether Back first walks the WebView's history. */
    public boolean getHandleBackNavigation() {
        return true;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = savedInstanceState != null ? savedInstanceState.getString(WryActivityKt.ACTIVITY_ID_KEY) : null;
        if (activityId == null) activityId = UUID.randomUUID().toString();
        RustWebViewClient client = new RustWebViewClient();
        webView = new RustWebView(this, activityId);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new Ipc(webView, client), "ipc");
        setContentView(webView);
        lifecycle.handle(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handle(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handle(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handle(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycle.handle(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(WryActivityKt.ACTIVITY_ID_KEY, activityId);
    }

    @Override
    public void onBackPressed() {
        if (getHandleBackNavigation() && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    /** The activity's lifecycle, handed to DefaultLifecycleObserver observers. */
    private static final class ActivityLifecycle extends Lifecycle {
        private final LifecycleOwner owner;
        private final List<DefaultLifecycleObserver> observers = new CopyOnWriteArrayList<>();
        private State state = State.INITIALIZED;

        ActivityLifecycle(LifecycleOwner owner) {
            this.owner = owner;
        }

        /**
         * Only DefaultLifecycleObserver instances are kept, and any other observer, such as a
         * LifecycleEventObserver, is silently ignored, unlike androidx's LifecycleRegistry, which
         * accepts every LifecycleObserver.
         */
        @Override
        public void addObserver(LifecycleObserver observer) {
            // An observer added after ON_CREATE or ON_START gets no catch-up calls here, whereas
            // LifecycleRegistry replays the events it missed up to the current state.
            if (observer instanceof DefaultLifecycleObserver) observers.add((DefaultLifecycleObserver) observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void handle(Event event) {
            state = event.getTargetState();
            for (DefaultLifecycleObserver observer : observers) {
                switch (event) {
                    case ON_CREATE: observer.onCreate(owner); break;
                    case ON_START: observer.onStart(owner); break;
                    case ON_RESUME: observer.onResume(owner); break;
                    case ON_PAUSE: observer.onPause(owner); break;
                    case ON_STOP: observer.onStop(owner); break;
                    case ON_DESTROY: observer.onDestroy(owner); break;
                    default: break;
                }
            }
        }
    }
}
