/*
 * Adapts an androidx Animatable2Compat callback to the platform Animatable2 callback type, so it
 * can be registered on a platform animatable drawable; start and end events are passed on with the
 * same drawable.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
        public final Animatable2Compat.AnimationCallback listener;

        public AnimationCallbackAdapter(Animatable2Compat.AnimationCallback listener) {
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
