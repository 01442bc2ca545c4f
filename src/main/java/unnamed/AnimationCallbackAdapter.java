package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/**
 * Forwards platform Animatable2 callbacks unchanged to the wrapped listener. Animatable2 exists
 * only from API 23.
 */
public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
        public final AnimationListener listener;

        public AnimationCallbackAdapter(AnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onAnimationEnd(Drawable drawable) {
            listener.onAnimationEnd(drawable);
        }

        @Override
        public final void onAnimationStart(Drawable drawable) {
            listener.onAnimationStart(drawable);
        }
    }
