// Stand-in for media3's ExoPlayer interface; its one implementation is unnamed.dw.
package androidx.media3.exoplayer;

import unnamed.zq0;

public interface ExoPlayer extends zq0 {
}
