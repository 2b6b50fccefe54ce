package com.lantabex.tv;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

// TvRemoteSession: one connected TV.
//
// The caller supplies [input] and [output] and a [closer] that is run when
// the session closes. [model] is filled in by the handshake, not by the
// constructor.
public final class TvRemoteSession {
    private final OutputStream output;
    private final InputStream input;
    private final String version;
    private final Function0 closer;
    /**
     * Cleared by close; run stops after the frame it is handling, and send refuses from then on.
     */
    private volatile boolean open;
    private volatile String model;
    private volatile String front;
    private volatile boolean ready;
    private volatile int changes;
    /**
     * Null until the TV sends its first Screen event, so callers can tell unknown from off.
     */
    private volatile Boolean screenOn;

    public TvRemoteSession(InputStream input, OutputStream output, String version, Function0 closer) {
        this.input = Objects.requireNonNull(input);
        this.output = Objects.requireNonNull(output);
        this.version = Objects.requireNonNull(version);
        this.closer = Objects.requireNonNull(closer);
        // Empty rather than null until the TV reports a model or a foreground app.
        this.model = "";
        this.front = "";
        this.open = true;
    }

    /**
     * Every call runs the closer again. Both run's finally and a failed send call this, so the
     * closer may run more than once.
     */
    public final void close() {
        open = false;
        try { closer.invoke(); } catch (Exception ignored) { }
    }

    public final int getChanges() { return changes; }

    public final String getFront() { return front; }

    public final String getModel() { return model; }

    public final boolean getOpen() { return open; }

    public final boolean getReady() { return ready; }

    public final Boolean getScreenOn() { return screenOn; }

    // Read the TV's frames until it goes away, answering the ones that need answers.
    public final void run() {
        try {
            while (open) {
                // A read or decode failure, including the stream ending, leaves through the catch
                // below and closes the session.
                var event = TvRemote.INSTANCE.read(TvWire.INSTANCE.readFrame(input));
                if (event instanceof TvEvent.Configure e) {
                    model = e.getModel();
                    send(TvRemote.INSTANCE.configureReply(version));
                } else if (event instanceof TvEvent.SetActive) {
                    send(TvRemote.INSTANCE.setActiveReply());
                    // Set only after the reply is written; if send throws, ready stays false.
                    ready = true;
                } else if (event instanceof TvEvent.Ping c) {
                    send(TvRemote.INSTANCE.pingReply(c.getValue()));
                } else if (event instanceof TvEvent.FrontApp a) {
                    front = a.getApp();
                    changes++;
                } else if (event instanceof TvEvent.Screen s) {
                    screenOn = s.getOn();
                } else if (!Intrinsics.areEqual(event, TvEvent.Other.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                }
            }
        } catch (Exception ignored) {
            // The TV went away. Nothing else will be heard over this channel.
        } finally {
            close();
        }
    }

    // Synchronised so frames sent from the reader thread and from other
    // threads never interleave on the wire.
    public final synchronized void send(byte[] frame) {
        if (!open) throw new IllegalStateException("tv-disconnected");
        try {
            output.write(TvWire.INSTANCE.frame(Objects.requireNonNull(frame)));
            output.flush();
        } catch (Exception e) {
            // Closing before rethrowing makes every later send fail at once instead of writing to
            // a broken stream.
            close();
            throw new IllegalStateException("tv-disconnected");
        }
    }

    public final void setChanges(int changes) { this.changes = changes; }

    public final void setFront(String front) { this.front = Objects.requireNonNull(front); }

    public final void setModel(String model) { this.model = Objects.requireNonNull(model); }

    public final void setOpen(boolean open) { this.open = open; }

    public final void setReady(boolean ready) { this.ready = ready; }

    public final void setScreenOn(Boolean screenOn) { this.screenOn = screenOn; }
}
