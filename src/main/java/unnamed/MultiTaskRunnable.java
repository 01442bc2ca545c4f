/*
 * Packs many small UI and control jobs into one Runnable class: kind selects a branch in run, and
 * target and argument hold that branch's two inputs, which each branch casts to the types it
 * expects. Kind 0 and every kind outside 0 to 10 (which fall to the default branch) run a wrapped
 * task and then call scheduleNext on a completion handler, even if the task throws. Kind 5 is the
 * largest branch. It either builds and animates the login screen or routes onward from a session
 * value. The other kinds swap preview views, scroll a field into view, re-post a shimmer starter,
 * detach a view, apply a font or render a fragment.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.ViewCompat;

import com.cyvivia.arcg.LoginActivity;
import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraParametersCallback;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Branch selector for run; a wrong kind for the stored objects fails with a ClassCastException
     * at the first cast.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Task-chaining form, where kind 11 reaches the default branch, so it behaves exactly like
     * kind 0.
     */
    public MultiTaskRunnable(Runnable runnable, TaskCompletionHandler handler) {
        this.kind = 11; // run the task, then let the handler schedule the next one
        this.argument = runnable;
        this.target = handler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    ((Runnable) this.argument).run();
                } finally {
                    ((TaskCompletionHandler) this.target).scheduleNext();
                }
                break;
            }

            case 1: {
                ((CameraInstance) this.target).changeCameraParameters(
                        (CameraParametersCallback) this.argument
                );
                return;
            }

            case 2: {
                ShapeableImageView preview = (ShapeableImageView) this.target;
                TextView label = (TextView) this.argument;
                // Shows the cropped image preview and hides the text label in its place.
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                preview.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                return;
            }

            case 3: {
                ItemViewHolder holder
                        = (ItemViewHolder) this.target;
                View deleteBtn   = (View) this.argument;
                InicioFragment f = (InicioFragment) holder.fragment;

                // Only enables the button and never disables it, so a fragment that is not ready
                // leaves the button's current state unchanged.
                if (f.isReady()) {
                    deleteBtn.setEnabled(true);
                }
                return;
            }

            case 4: {
                View field        = (View) this.target;
                View scrollLayout = (View) this.argument;
                // Measures the field in the scroll container's coordinates so its bottom can be
                // compared with the visible bottom edge.
                Rect rect         = new Rect();
                field.getDrawingRect(rect);
                ((ViewGroup) scrollLayout).offsetDescendantRectToMyCoords(field, rect);
                // Visible bottom is scrollY plus height minus bottom padding; with scrollY 200,
                // height 800 and padding 50 it is 950.
                int visibleBottom = scrollLayout.getScrollY() + scrollLayout.getHeight() - scrollLayout.getPaddingBottom();

                // Scrolls once the field bottom comes within 40 pixels of that edge, scrolling
                // just far enough to leave 40 pixels below it; a field bottom of 940 against 950
                // gives a scroll of 940 - 950 + 40 = 30.
                if (rect.bottom > visibleBottom - 40) {
                    ((ScrollView) scrollLayout).smoothScrollBy(
                            0, rect.bottom - visibleBottom + 40
                    );
                }
                return;
            }

            case 5: {
                LoginActivity activity = (LoginActivity) this.target;
                String session = (String) this.argument;


                // Skips all work once the activity is finishing or destroyed, since views and
                // startActivity are not usable then.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // A null session builds the login screen; any non-null value goes to the
                    // routing steps below.
                    if (session == null) {
                        activity.setContentView(R.layout.activity_login);


                        View cardVideo = activity.findViewById(R.id.card_logo_video);
                        VideoView vv = activity.findViewById(R.id.vv_logo);
                        View ivLogo = activity.findViewById(R.id.iv_logo);
                        // The logo video is set up only when all three views exist and
                        // ReducedMotionChecker.check returns true; otherwise the layout's default
                        // visibility stays.
                        if (cardVideo != null && vv != null && ivLogo != null && ReducedMotionChecker.check(activity)) {
                            try {
                                String pkg = activity.getPackageName();
                                Uri videoUri = Uri
                                        .parse("android.resource://" + pkg + "/" + R.raw.logo_video);
                                vv.setVideoURI(videoUri);

                                vv.setOnPreparedListener(new VideoPreparedListener(ivLogo, cardVideo, vv));
                                vv.setOnCompletionListener(new VideoCompletionListener(cardVideo, ivLogo));

                                vv.setOnErrorListener(new VideoErrorListener(cardVideo, ivLogo));
                            } catch (Exception e) {
                                cardVideo.setVisibility(View.GONE);

                                ivLogo.setVisibility(View.VISIBLE);
                            }
                        }
                        // Order here sets the entrance stagger: earlier entries start sooner;
                        // missing views are null and skipped below.
                        View[] heroAnim = {
                                activity.findViewById(R.id.hero_logo),    // 0
                                activity.findViewById(R.id.row_wordmark), // 1
                                activity.findViewById(R.id.row_tag),      // 2
                                activity.findViewById(R.id.tv_bienvenido),// 3
                                activity.findViewById(R.id.tv_sub),       // 4
                                activity.findViewById(R.id.lbl_correo),   // 5
                                activity.findViewById(R.id.et_email),     // 6
                                activity.findViewById(R.id.lbl_pass),     // 7
                                activity.findViewById(R.id.box_pass),     // 8
                                activity.findViewById(R.id.btn_forgot),   // 9
                                activity.findViewById(R.id.box_entrar),   // 10
                                activity.findViewById(R.id.btn_signup),   // 11
                                activity.findViewById(R.id.btn_buscar_gym), // 12
                                activity.findViewById(R.id.card_beneficios),// 13
                                activity.findViewById(R.id.tv_copy),        // 14
                        };
                        // hero_logo must exist in the layout, because its context and resources
                        // are read here without a null check.
                        boolean anim = ReducedMotionChecker.check(
                                heroAnim[0].getContext());
                        float density = heroAnim[0].getResources()
                                .getDisplayMetrics().density;
                        // Starting offset of 16 dp, converted to pixels; the views slide up from
                        // this offset while fading in.
                        float dp = 16f * density;

                        // Each animated view starts 70 ms after the previous one: 120, 190, 260 ms
                        // and so on, so if all 15 are present the last starts at 1100 ms; a null
                        // view does not advance the delay.
                        long delay = 120L;
                        for (int i = 0; i < heroAnim.length; i++) {
                            View v = heroAnim[i];
                            if (v == null) continue;
                            // When animation is off, views are forced to their final state so
                            // nothing is left hidden or shifted.
                            if (!anim) {
                                v.setAlpha(1f);
                                v.setTranslationY(0f);
                                continue;
                            }
                            v.setAlpha(0f);
                            v.setTranslationY(dp);
                            v.animate()
                                    .alpha(1f)
                                    .translationY(0f)
                                    .setStartDelay(delay)
                                    .setDuration(420L)
                                    .setInterpolator(new DecelerateInterpolator(1.6f))
                                    .start();
                            delay += 70L;
                        }

                        View halo = activity.findViewById(R.id.v_halo);
                        if (halo != null && ReducedMotionChecker.check(halo.getContext())) {
                            // Endless back-and-forth pulse that takes 2400 ms each way, growing to
                            // 108% scale and fading between 0.85 and full opacity.
                            ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(
                                    halo,
                                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f),
                                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f),
                                    PropertyValuesHolder.ofFloat(View.ALPHA,  0.85f, 1f));
                            pulse.setDuration(2400L);
                            pulse.setRepeatCount(ObjectAnimator.INFINITE);
                            pulse.setRepeatMode(ObjectAnimator.REVERSE);
                            pulse.setInterpolator(new AccelerateDecelerateInterpolator());
                            pulse.start();
                            // Keeps the running animator on the view's tag so other code holding
                            // the view can reach it.
                            halo.setTag(pulse);
                        }

                        View shimmer = activity.findViewById(R.id.v_shimmer);
                        View box = activity.findViewById(R.id.box_entrar);
                        if (shimmer != null && box != null
                                && ReducedMotionChecker.check(activity)) {
                            shimmer.setVisibility(View.VISIBLE);
                            // The shimmer is made visible at once but its starter is posted for
                            // 1600 ms later.
                            shimmer.postDelayed(new ShimmerStarter(activity, box, shimmer), 1600L);
                        }

                        View bg = activity.findViewById(R.id.iv_login_bg);
                        if (bg != null) {
                            if (ReducedMotionChecker.check(bg.getContext())) {

                                // Slow zoom of the background to 108% over 20 s each way,
                                // repeating forever with a linear rate.
                                ObjectAnimator bgPan = ObjectAnimator.ofPropertyValuesHolder(
                                        bg,
                                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f),
                                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f));
                                bgPan.setDuration(20000L);
                                bgPan.setRepeatCount(ObjectAnimator.INFINITE);
                                bgPan.setRepeatMode(ObjectAnimator.REVERSE);
                                bgPan.setInterpolator(new LinearInterpolator());
                                bgPan.start();
                                bg.setTag(bgPan);
                            }
                        }

                        int[] pressIds = {
                                R.id.btn_entrar,
                                R.id.btn_signup,
                                R.id.btn_buscar_gym
                        };
                        // The touch listener is attached only to buttons that exist and for which
                        // ReducedMotionChecker.check returns true.
                        for (int pid : pressIds) {
                            View pb = activity.findViewById(pid);
                            if (pb != null && ReducedMotionChecker.check(
                                    pb.getContext())) {
                                pb.setOnTouchListener(new ButtonTouchListener());
                            }
                        }

                        // The fields are looked up first, so the focus listener below attaches to them.
                        activity.emailInput    = activity.findViewById(R.id.et_email);
                        // The fields are looked up before scroll is checked, so they are assigned
                        // even when scroll_login is absent and their focus listeners are skipped.
                        activity.passwordInput = activity.findViewById(R.id.et_pass);
                        View scroll = activity.findViewById(R.id.scroll_login);
                        if (scroll != null) {
                            // The layout's own bottom padding is captured once and handed to the
                            // insets listener as its base value.
                            final int basePad = scroll.getPaddingBottom();
                            ViewCompat.setOnApplyWindowInsetsListener(
                                    scroll, new PaddingInsetsListener(activity, basePad, scroll));
                            // One listener instance is shared by both fields, since it only holds
                            // the scroll view.
                            FocusScrollListener scrollFocus = new FocusScrollListener(scroll);
                            if (activity.emailInput != null)
                                activity.emailInput.setOnFocusChangeListener(scrollFocus);
                            if (activity.passwordInput != null)
                                activity.passwordInput.setOnFocusChangeListener(scrollFocus);
                        }

                        activity.errorText     = activity.findViewById(R.id.tv_err);
                        activity.loginButton = activity.findViewById(R.id.btn_entrar);
                        // Unlike the earlier lookups, btn_entrar and the buttons below are used
                        // without null checks, so the layout must contain them.
                        activity.loginButton.setOnClickListener(new LoginClickListener(activity, 0));
                        activity.findViewById(R.id.btn_forgot).setOnClickListener(new LoginClickListener(activity, 1));
                        // The integer passed to each click listener (0 to 3) selects which action
                        // that button performs.
                        activity.findViewById(R.id.btn_signup).setOnClickListener(new LoginClickListener(activity, 2));

                        activity.findViewById(R.id.btn_buscar_gym)
                                .setOnClickListener(new LoginClickListener(activity, 3));
                        // A missing extra reads as 0, which shows no message; only codes 1, 2 and
                        // 3 map to error strings.
                        int msgType = activity.getIntent()
                                .getIntExtra("msg_code", 0);
                        if (msgType == 1)
                            activity.showError(activity.getString(R.string.sesion_otro));
                        else if (msgType == 2)
                            activity.showError(activity.getString(R.string.cuenta_eliminada));
                        else if (msgType == 3)
                            activity.showError(activity.getString(R.string.cuenta_socio_inactivo));
                        View eyeBtn = activity.findViewById(R.id.btn_eye);
                        // The eye button passes itself to the listener with action 3, so the
                        // handler can update that button.
                        eyeBtn.setOnClickListener(new ActionClickListener(activity, 3, eyeBtn));

                        return;
                    }
                    // A non-null session whose preferences lack a "gimnasios" entry goes straight
                    // to MainActivity, and this activity finishes so back does not return to it.
                    if (!activity.getApplicationContext()
                            .getSharedPreferences(
                                    "arcg_session",
                                    Context.MODE_PRIVATE
                            )
                            .contains("gimnasios")) {
                        activity.startActivity(
                                new Intent(activity, MainActivity.class)
                        );
                        activity.finish();
                        return;
                    }


                    // Otherwise the stored gyms are read and the activity decides where to go from
                    // them.
                    activity.routeByGyms(GymSessionHelper.fetchGyms(activity));
                }
                return;
            }

            case 6: {
                ShimmerStarter starter = (ShimmerStarter) this.target;
                ((View) this.argument).postDelayed(starter, 2300L);
                return;
            }

            case 7: {
                View child = (View) this.target;
                ViewGroup parent = (ViewGroup) this.argument;
                // Removal happens only while the child still has a parent, so a second run after
                // detaching does nothing.
                if (child.getParent() != null) {
                    parent.removeView(child);
                }
                return;
            }

            case 8: {
                FontApplier font = (FontApplier) this.target;
                // Hands the loaded typeface to the applier, which decides which views receive it.
                font.apply((Typeface) this.argument);
                return;
            }

            case 9: {
                TextView label = (TextView) this.target;
                ImageView preview = (ImageView) this.argument;
                // Hides the label and clears the preview's padding and tint so a loaded image
                // fills the view uncropped by padding.
                label.setVisibility(View.GONE);
                preview.setPadding(0, 0, 0, 0);
                preview.setImageTintList(null);
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return;
            }

            case 10: {
                ViewDispatcher watcher = (ViewDispatcher) this.target;
                View root = (View) this.argument;
                // Renders into the given root through the fragment held by the dispatcher; the
                // root is passed in rather than read from the fragment.
                watcher.fragment.render(root);
                return;
            }

            // Any kind outside 0 to 10, including 11 from the task-chaining constructor, lands
            // here.
            default: {
                Runnable task = (Runnable) this.argument;
                TaskCompletionHandler handler = (TaskCompletionHandler) this.target;
                try {
                    task.run();
                } finally {
                    handler.scheduleNext();
                }
                return;
            }
        }
    }

    /**
     * General form used for kinds 1 to 10; the caller must pair each kind with the target and
     * argument types its branch casts to.
     */
    public MultiTaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
