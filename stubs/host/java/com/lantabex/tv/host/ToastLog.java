// Host side under Robolectric: a Toast shadow that also reports the text of each toast the app
// shows, so the start can print it.
package com.lantabex.tv.host;

import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ToastLog extends ShadowToast {
    @Implementation
    @Override
    protected void show() {
        super.show();
        Host.report("toast " + getTextOfLatestToast());
    }
}
