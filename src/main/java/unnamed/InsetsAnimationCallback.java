/*
 * Keeps a view visually in place while a window insets animation runs. onPrepare records the
 * view's screen Y before the layout change. onStart measures it again after layout and sets a
 * translation equal to the difference, so the view is drawn where it was. onEnd resets the
 * translation to 0. Each platform animation maps to one AnimationBackend in animationStates, which
 * stateFor creates lazily and onEnd removes. On each onProgress call the fraction of every running
 * animation goes into its backend, and the owner receives the insets and the list of backends.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
        /**
         * Keyed by the platform animation object; an entry lives from the first callback that sees
         * the animation until onEnd.
         */
        public final HashMap<WindowInsetsAnimation, AnimationBackend> animationStates =
                new HashMap<>();
        public final InsetsAnimationOwner owner;

        /**
         * Read-only view over animationList, created once and then reused on every onProgress
         * call.
         */
        public List<AnimationBackend> runningAnimations;
        public ArrayList<AnimationBackend> animationList;

        public InsetsAnimationCallback(InsetsAnimationOwner owner) {
            // DISPATCH_MODE_STOP keeps these insets animation callbacks from being dispatched on
            // to the children of the view.
            super(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP);
            this.owner = owner;
        }

        public final AnimationBackend stateFor(WindowInsetsAnimation animation) {
            AnimationBackend backend = animationStates.get(animation);
            if (backend == null) {
                // Both the backend and its impl controller are created once per animation, then
                // reused on each later callback.
                backend = new AnimationBackend(0, null, 0L);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    backend.impl = new ApiAnimationController(animation);
                }
                animationStates.put(animation, backend);
            }
            return backend;
        }

        @Override
        public final void onPrepare(WindowInsetsAnimation animation) {
            // onPrepare runs before the layout change, so location[1] here is the view's screen Y
            // under the old insets.
            stateFor(animation);
            View target = (View) owner.view;
            int[] location = (int[]) owner.location;
            // owner.location is reused as the output array of getLocationOnScreen, which needs
            // room for at least two ints.
            target.getLocationOnScreen(location);
            owner.startY = location[1];
        }

        @Override
        public final WindowInsetsAnimation.Bounds onStart(
                WindowInsetsAnimation animation,
                WindowInsetsAnimation.Bounds bounds) {
            stateFor(animation);
            Insets lower = Insets.toCompatInsets(bounds.getLowerBound());
            Insets upper = Insets.toCompatInsets(bounds.getUpperBound());
            View target = (View) owner.view;
            int[] location = (int[]) owner.location;
            target.getLocationOnScreen(location);
            int top = location[1];
            // Example: startY 1800 and a new top of 1100 give offsetY 700, which shifts the view
            // back down to its old position.
            owner.offsetY = owner.startY - top;
            target.setTranslationY(owner.offsetY);
            // Returns bounds equal to the incoming ones, rebuilt through the compat Insets
            // conversion, so children are not given narrower bounds.
            return new WindowInsetsAnimation.Bounds(lower.toPlatformInsets(), upper.toPlatformInsets());
        }

        @Override
        public final WindowInsets onProgress(
                WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
            // The buffer is allocated on the first frame, sized to the running count. Later frames
            // only clear it, so one list is reused.
            if (this.animationList == null) {
                this.animationList = new ArrayList<>(runningAnimations.size());
                this.runningAnimations = Collections.unmodifiableList(this.animationList);
            } else {
                this.animationList.clear();
            }
            // Walks from last to first, so animationList holds the backends in the reverse of the
            // platform order.
            for (int i = runningAnimations.size() - 1; i >= 0; i--) {
                WindowInsetsAnimation runningAnimation = runningAnimations.get(i);
                AnimationBackend animState = stateFor(runningAnimation);
                float progress = runningAnimation.getFraction();
                animState.impl.setFraction(progress);
                this.animationList.add(animState);
            }
            WindowInsetsCompat result = WindowInsetsCompat.toWindowInsetsCompat(insets, null);
            owner.applyProgress(result, this.runningAnimations);
            return result.toWindowInsets();
        }

        @Override
        public final void onEnd(WindowInsetsAnimation animation) {
            stateFor(animation);
            ((View) owner.view).setTranslationY(0f);
            // Drops the entry so finished animations do not pile up in the map.
            animationStates.remove(animation);
        }
    }
