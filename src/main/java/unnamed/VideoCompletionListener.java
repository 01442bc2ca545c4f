package unnamed;

import android.media.MediaPlayer;
import android.view.View;

/** The logo video has played once: the still logo takes its place. */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final View card;
    public final View logo;

    public VideoCompletionListener(View card, View logo) {
        this.card = card;
        this.logo = logo;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // This is the same end state as VideoErrorListener, so the screen always ends on the still
        // logo.
        card.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);
    }
}
