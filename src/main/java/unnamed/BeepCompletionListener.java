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
        // Forwards the finished player to BeepManager.a.
        BeepManager.a(mp);
    }
}
