// Stand-in for media3's StreamVolumeManager.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/** Follows the device's music volume and tells the player's listeners; release() stops following it. */
public final class StreamVolumeManager {
    private final Context context;
    private final BroadcastReceiver receiver;

    StreamVolumeManager(Context context, ListenerSet listeners) {
        this.context = context;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                boolean muted = audio.isStreamMute(AudioManager.STREAM_MUSIC);
                // This stub notifies on every broadcast, even when volume and mute are unchanged,
                // while media3 notifies only on a change.
                listeners.sendEvent(30, listener -> listener.onDeviceVolumeChanged(volume, muted));
            }
        };
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
    }
}
