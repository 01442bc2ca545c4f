package unnamed;

import android.media.MediaPlayer;

import com.google.zxing.client.android.BeepManager;

/**
 * BeepCompletionListener: reenvía el fin de reproducción del beep del
 * escáner a {@link BeepManager}.
 */
public final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Stops, resets and releases the finished player, as BeepManager's own listener does.
        mp.stop();
        mp.reset();
        mp.release();
    }
}
