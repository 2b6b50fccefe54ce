// Stand-in for media3's ExoPlayerImplInternal.
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import kotlin.jvm.functions.Function0;

/**
 * The playback thread. It keeps what the player's messages hand it (playlist, play-when-ready,
 * position, speed, volume, video surface) and tells the load control when playback is prepared and
 * released. It loads and renders nothing.
 */
public final class ExoPlayerImplInternal implements Handler.Callback {
    static final int PREPARE = 0;
    static final int SET_PLAY_WHEN_READY = 1;
    static final int SEEK_TO = 2;
    static final int SET_PLAYBACK_PARAMETERS = 4;
    static final int RELEASE = 7;
    static final int SET_MEDIA_SOURCES = 17;
    static final int SET_VIDEO_OUTPUT = 30;
    static final int SET_VOLUME = 32;
    private final HandlerThread thread = new HandlerThread("ExoPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
    private final LoadControl loadControl;
    private final PlayerId playerId;
    /** Run on the playback thread once a playlist change is applied. */
    private final Runnable acknowledge;
    /** Playback thread's handler. */
    public final HandlerWrapper handler;
    /** Playback thread's looper. */
    public final Looper playbackLooper;
    /** Monotonic clock, ms. */
    public final Function0 clock = () -> System.nanoTime() / 1_000_000L;
    /** Whether release was sent. */
    public boolean released;
    private MediaSourceListUpdateMessage playlist;
    private boolean playWhenReady;
    private long positionUs;
    private PlaybackParameters playbackParameters;
    private Object videoOutput;
    private float volume = 1f;

    ExoPlayerImplInternal(LoadControl loadControl, PlayerId playerId, Runnable acknowledge) {
        this.loadControl = loadControl;
        this.playerId = playerId;
        this.acknowledge = acknowledge;
        thread.start();
        playbackLooper = thread.getLooper();
        handler = new HandlerWrapper(new Handler(playbackLooper, this));
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case PREPARE:
                loadControl.onPrepared(playerId);
                break;
            case SET_PLAY_WHEN_READY:
                playWhenReady = (Boolean) message.obj;
                break;
            case SEEK_TO:
                positionUs = (Long) message.obj;
                break;
            case SET_PLAYBACK_PARAMETERS:
                playbackParameters = (PlaybackParameters) message.obj;
                break;
            case SET_MEDIA_SOURCES:
                playlist = (MediaSourceListUpdateMessage) message.obj;
                positionUs = playlist.positionUs;
                acknowledge.run();
                break;
            case SET_VIDEO_OUTPUT:
                videoOutput = message.obj;
                break;
            case SET_VOLUME:
                volume = (Float) message.obj;
                break;
            case RELEASE:
                loadControl.onReleased(playerId);
                thread.quit();
                ((ConditionVariable) message.obj).open();
                break;
            default:
                return false;
        }
        return true;
    }
}
