/*
 * Shows the playback progress of an attached view as a thin horizontal ProgressBar. a(a_2) stores
 * the view and registers four listeners on its event bus. Two of them call animateProgress with
 * the view's current duration and position, one cancels the running animation, and one snaps the
 * bar back to zero. The bar's max is 10000, so progress is a fraction of the duration in
 * ten-thousandths, and each animation covers at most the next 250 ms. b(a_2) unregisters the
 * listeners, and a() drops the bar and the view.
 */
package com.facebook.ads.internal.view.i.c;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.view.i.a_2;
import com.facebook.ads.internal.view.i.b.p;
import com.facebook.ads.internal.w.b.x;

import java.util.concurrent.atomic.AtomicInteger;

public class o extends RelativeLayout implements com.facebook.ads.internal.view.i.a.b {
    private static final int DEFAULT_HEIGHT = (int) (x.b * 6.0f);
    private ProgressBar progressBar;
    private ObjectAnimator animator;
    @Nullable
    private a_2 videoView;
    /**
     * Re-reads duration and position on each event; the null check ignores events that arrive
     * after b(a_2) or a() cleared videoView.
     */
    private com.facebook.ads.internal.o.f updateListener = new p() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.o event) {
            if (o.this.videoView != null) {
                o.animateProgress(o.this, o.this.videoView.getDuration(), o.this.videoView.getCurrentPositionInMillis());
            }
        }
    };
    /**
     * Stops the bar where it is, without touching lastAnimatedPosition.
     */
    private com.facebook.ads.internal.o.f stopListener = new com.facebook.ads.internal.view.i.b.j() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.i event) {
            o.this.cancelAnimation();
        }
    };
    /**
     * Handles a second event type exactly like updateListener.
     */
    private com.facebook.ads.internal.o.f secondUpdateListener = new com.facebook.ads.internal.view.i.b.l() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.k event) {
            if (o.this.videoView != null) {
                o.animateProgress(o.this, o.this.videoView.getDuration(), o.this.videoView.getCurrentPositionInMillis());
            }
        }
    };
    /**
     * Snaps the bar to 0 through resetProgress.
     */
    private com.facebook.ads.internal.o.f resetListener = new com.facebook.ads.internal.view.i.b.d() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.c event) {
            if (o.this.videoView != null) {
                o.resetProgress(o.this);
            }
        }
    };
    /**
     * Starts at -1, so even a first update at position 0 can animate; resetProgress sets it to 0.
     */
    private AtomicInteger lastAnimatedPosition = new AtomicInteger(-1);

    public o(Context context) {
        // Uses DEFAULT_HEIGHT and a fixed color value.
        this(context, DEFAULT_HEIGHT, -12549889);
    }

    public o(Context context, int height, int color) {
        super(context);
        // progressBar must be set before setProgressBarColor below, which replaces its progress
        // drawable.
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setProgressBarColor(color);
        // Matches the 10000 scale used in animateProgress, so progress maps straight to the
        // ScaleDrawable level.
        this.progressBar.setMax(10000);
        addView(this.progressBar);
    }

    // Animates the bar (scaled to 0..10000) from the current position up to 250 ms ahead.
    static void animateProgress(o view, int duration, int position) {
        view.cancelAnimation();
        // Only moves forward. A position at or behind the last animated one is skipped until
        // resetProgress resets lastAnimatedPosition to 0. duration > position also skips zero
        // durations, which would divide by zero below.
        if (view.lastAnimatedPosition.get() < position && duration > position) {
            // Long arithmetic avoids int overflow, since position * 10000 exceeds
            // Integer.MAX_VALUE past 214748 ms. For example, duration 10000 and position 2500
            // animate from 2500 to 2750 over 250 ms, while position 9900 animates from 9900 to
            // 10000 over 100 ms.
            int startProgress = (int) (((long) position * 10000) / duration);
            int endProgress = (int) (((long) Math.min(position + 250, duration) * 10000) / duration);
            view.animator = ObjectAnimator.ofInt(view.progressBar, "progress", startProgress, endProgress);
            view.animator.setDuration(Math.min(250, duration - position));
            view.animator.setInterpolator(new LinearInterpolator());
            view.animator.start();
            view.lastAnimatedPosition.set(position);
        }
    }

    private void cancelAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
            // Clearing the target drops the animator's reference to progressBar.
            this.animator.setTarget(null);
            this.animator = null;
            this.progressBar.clearAnimation();
        }
    }

    static void resetProgress(o view) {
        view.cancelAnimation();
        // A zero-length animator from 0 to 0 sets progress to 0 at once; after this, only
        // positions above 0 animate.
        view.animator = ObjectAnimator.ofInt(view.progressBar, "progress", 0, 0);
        view.animator.setDuration(0);
        view.animator.setInterpolator(new LinearInterpolator());
        view.animator.start();
        view.lastAnimatedPosition.set(0);
    }

    public void a() {
        cancelAnimation();
        // After this, updateListener, secondUpdateListener and resetListener skip because
        // videoView is null. cancelAnimation() touches progressBar only while an animator exists.
        this.progressBar = null;
        this.videoView = null;
    }

    @Override
    public void a(a_2 videoView) {
        // videoView is set before registering, so listeners that fire right away find it non-null.
        this.videoView = videoView;
        videoView.getEventBus().a(this.stopListener, this.secondUpdateListener, this.updateListener, this.resetListener);
    }

    @Override
    public void b(a_2 videoView) {
        // Unregisters the same four listeners that a(a_2) registered.
        videoView.getEventBus().b(this.updateListener, this.secondUpdateListener, this.stopListener, this.resetListener);
        this.videoView = null;
    }

    public void setProgressBarColor(int color) {
        // The progress layer scales horizontally from the start edge with the level that
        // ProgressBar sets, and -1 leaves its height unscaled. The ids let ProgressBar find its
        // layers, and layers 0 and 1 are transparent, so only the filled part is drawn.
        ScaleDrawable scaleDrawable = new ScaleDrawable(new ColorDrawable(color), Gravity.START, 1.0f, -1.0f);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(0), new ColorDrawable(0), scaleDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        this.progressBar.setProgressDrawable(layerDrawable);
    }
}
