// Host side under Robolectric: the kernel's answer to kill(pid, 0), which Robolectric leaves as a
// no-op; the rest is Robolectric's own. A process of the app that the host started runs until the
// app kills it; another process is asked of this machine. One that is gone gives ESRCH, as Linux does.
package com.lantabex.tv.host;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.shadows.ShadowProcess;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ProcessSignals extends ShadowLinux {
    private static final Set<Integer> APP = ConcurrentHashMap.newKeySet();
    private static int last = 20_000;

    /** Starts a process of the app, whose code runs from now on; returns its pid. */
    static synchronized int start() {
        APP.add(++last);
        ShadowProcess.setPid(last);
        return last;
    }

    @Implementation
    protected void kill(int pid, int signal) throws ErrnoException {
        boolean gone = APP.contains(pid) ? ShadowProcess.wasKilled(pid) : ProcessHandle.of(pid).filter(ProcessHandle::isAlive).isEmpty();
        if (signal == 0 && gone) {
            throw new ErrnoException("kill", OsConstants.ESRCH);
        }
    }
}
