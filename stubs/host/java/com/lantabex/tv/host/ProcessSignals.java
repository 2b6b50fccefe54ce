// Host side under Robolectric: the kernel's answer to kill(pid, 0), which Robolectric leaves as a
// no-op; the rest is Robolectric's own. A process that this machine no longer has gives ESRCH, as Linux does.
package com.lantabex.tv.host;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ProcessSignals extends ShadowLinux {
    @Implementation
    protected void kill(int pid, int signal) throws ErrnoException {
        if (signal == 0 && ProcessHandle.of(pid).filter(ProcessHandle::isAlive).isEmpty()) {
            throw new ErrnoException("kill", OsConstants.ESRCH);
        }
    }
}
