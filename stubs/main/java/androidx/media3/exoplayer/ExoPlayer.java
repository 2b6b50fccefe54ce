// Stand-in for media3's ExoPlayer interface; its one implementation is unnamed.ExoPlayerImpl.
package androidx.media3.exoplayer;

import unnamed.Player;

public interface ExoPlayer extends Player {
}
