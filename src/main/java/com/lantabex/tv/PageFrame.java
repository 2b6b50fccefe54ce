/*
 * A frame that offers key and touch events to optional callbacks before normal dispatch. If a
 * callback returns true, the event counts as handled. Otherwise, or when no callback is set, the
 * FrameLayout handling runs.
 */
package com.lantabex.tv;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function1;

public final class PageFrame extends FrameLayout {
    public final Function1 getKeys() { return keys; }
    public final Function1 getTouches() { return touches; }
    public final void setKeys(Function1 keys) { this.keys = keys; }
    public final void setTouches(Function1 touches) { this.touches = touches; }

    private Function1 keys;
    private Function1 touches;

    public PageFrame(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Function1 keys = this.keys;
        // The field is read once into a local. A callback must return a Boolean, since its result
        // is cast; a false result falls through to super.
        return keys != null && (Boolean) keys.invoke(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Function1 touches = this.touches;
        return touches != null && (Boolean) touches.invoke(event) || super.dispatchTouchEvent(event);
    }
}
