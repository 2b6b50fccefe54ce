package com.lantabex.tv;

import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Remote messages the streamer builds and reads. */
public final class TvRemote {
    private TvRemote() {}
    /** The reply to the TV's configure message. */
    public byte[] configureReply(String model) {
        var vendor = TvWire.INSTANCE.text(1, "GenX Streamer");
        var packag = TvWire.INSTANCE.text(2, "GenX");
        var versions = TvWire.INSTANCE.int_(3, 1);
        var code = TvWire.INSTANCE.text(4, "1");
        var name = TvWire.INSTANCE.text(5, "com.lantabex.tv");
        // Fields are joined in ascending number order from 1 to 6, with the model last.
        var info = ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(vendor, packag), versions), code);
        var model_ = TvWire.INSTANCE.text(6, model);
        var appInfo = ArraysKt.plus(ArraysKt.plus(info, name), model_);
        // FEATURES is shared with setActiveReply, so both replies advertise the same value.
        return TvWire.INSTANCE.bytes(1, ArraysKt.plus(TvWire.INSTANCE.int_(1, FEATURES), TvWire.INSTANCE.bytes(2, appInfo)));
    }
    /** True when the screen is off, or on with a screensaver in front. */
    public boolean dark(Boolean front, String app) {
        // A null front is neither on nor off and reads as not dark. Because && binds first,
        // screensaver is only asked when the screen is on.
        return Intrinsics.areEqual(front, false) || Intrinsics.areEqual(front, true) && screensaver(app);
    }
    /** The home key. */
    public byte[] home() {
        var down = ArraysKt.plus(TvWire.INSTANCE.int_(1, 3), TvWire.INSTANCE.int_(2, 3));
        return TvWire.INSTANCE.bytes(10, down);
    }
    /** Asks the TV to open a link. */
    public byte[] openLink(String link) {
        return TvWire.INSTANCE.bytes(90, TvWire.INSTANCE.text(1, link));
    }
    /** Echoes the TV's ping counter. */
    public byte[] pingReply(long counter) {
        return TvWire.INSTANCE.bytes(9, TvWire.INSTANCE.int_(1, counter));
    }
    /** Reads a remote message from the TV. */
    public TvEvent read(byte[] data) {
        // The order of checks matters: a message carrying several of fields 1, 2, 8, 40 and 20
        // yields only the first one in that order.
        var fields = TvWire.INSTANCE.parse(data);
        if (fields == null) return TvEvent.Other.INSTANCE;
        var configuration = TvWire.INSTANCE.nested(fields, 1);
        if (configuration != null) {
            var app = TvWire.INSTANCE.nested(configuration, 2);
            var packag = TvWire.INSTANCE.string(app, 1);
            var model = TvWire.INSTANCE.string(app, 2);
            // Both strings are cut to 80 characters, and absent ones become empty.
            return new TvEvent.Configure(packag != null ? StringsKt.take(packag, 80) : "", model != null ? StringsKt.take(model, 80) : "");
        }
        if (fields.containsKey(2)) return TvEvent.SetActive.INSTANCE;
        if (fields.containsKey(8)) {
            Long counter = TvWire.INSTANCE.number(TvWire.INSTANCE.nested(fields, 8), 1);
            // A ping without a counter is echoed as 0.
            return new TvEvent.Ping(counter != null ? counter : 0L);
        }
        if (fields.containsKey(40)) {
            Long state = TvWire.INSTANCE.number(TvWire.INSTANCE.nested(fields, 40), 1);
            // Only a state of exactly 1 counts as on; a missing or other value means off.
            return new TvEvent.Screen(state != null && state == 1L);
        }
        var foreground = TvWire.INSTANCE.nested(fields, 20);
        if (foreground != null) {
            var status = TvWire.INSTANCE.nested(foreground, 1);
            var packag = TvWire.INSTANCE.string(status, 12);
            // Names outside 1 to 200 letters, digits, underscores and dots fall through to Other.
            if (packag != null && packag.matches("[A-Za-z0-9_.]{1,200}")) return new TvEvent.FrontApp(packag);
        }
        return TvEvent.Other.INSTANCE;
    }
    /** True when the package name looks like a screensaver or dream app. */
    public boolean screensaver(String packag) {
        // Needs a whole dot-separated segment: com.android.dreams.basic matches,
        // com.example.dreamland does not.
        return Pattern.compile("(?:^|\\.)(?:dreams?|dreamx|daydream|screensaver)(?:\\.|$)").matcher(packag).find();
    }
    /** The reply to the TV's set-active request. */
    public byte[] setActiveReply() { return TvWire.INSTANCE.bytes(2, TvWire.INSTANCE.int_(1, FEATURES)); }
    private static final long FEATURES = 622L;
    public static final TvRemote INSTANCE = new TvRemote();
}
