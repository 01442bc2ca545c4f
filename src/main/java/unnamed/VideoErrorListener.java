package unnamed;

import android.media.MediaPlayer;
import android.view.View;

/** The logo video cannot play: the still logo is shown instead, and the error is handled here. */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final View card;
    public final View logo;

    public VideoErrorListener(View card, View logo) {
        this.card = card;
        this.logo = logo;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        card.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so the player does not also call its
        // completion listener.
        return true;
    }
}
