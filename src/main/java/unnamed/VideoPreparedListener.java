package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

/** The logo video is ready: it replaces the still logo and plays once, muted. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final View logo;
    public final View card;
    public final VideoView video;

    public VideoPreparedListener(View logo, View card, VideoView video) {
        this.logo = logo;
        this.card = card;
        this.video = video;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // The volume is zeroed on the player before start, so no sound plays at all.
        mp.setVolume(0f, 0f);
        // The card appears only once the video is prepared, so the logo shows until it can play.
        card.setVisibility(View.VISIBLE);
        logo.setVisibility(View.GONE);
        video.start();
    }
}
