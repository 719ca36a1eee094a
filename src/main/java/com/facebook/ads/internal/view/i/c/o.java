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

/**
 * Progress bar that follows video playback, scaled to 0..10000 and advanced in short linear steps
 * between playback events.
 */
public class o extends RelativeLayout implements com.facebook.ads.internal.view.i.a.b {
    private static final int a = ((int) (x.b * 6.0f));
    private ProgressBar d;
    private ObjectAnimator b;
    @Nullable
    private a_2 e;
    private com.facebook.ads.internal.o.f f = new p() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.o event) {
            if (o.this.e != null) {
                o.access$4700(o.this, o.this.e.getDuration(), o.this.e.getCurrentPositionInMillis());
            }
        }
    };
    private com.facebook.ads.internal.o.f g = new com.facebook.ads.internal.view.i.b.j() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.i event) {
            o.this.b();
        }
    };
    private com.facebook.ads.internal.o.f h = new com.facebook.ads.internal.view.i.b.l() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.k event) {
            if (o.this.e != null) {
                o.access$4700(o.this, o.this.e.getDuration(), o.this.e.getCurrentPositionInMillis());
            }
        }
    };
    private com.facebook.ads.internal.o.f i = new com.facebook.ads.internal.view.i.b.d() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.c event) {
            if (o.this.e != null) {
                o.access$4900(o.this);
            }
        }
    };
    /**
     * Last position that started an animation. Starting at -1 lets the first event at position 0
     * animate too.
     */
    private AtomicInteger c = new AtomicInteger(-1);

    public o(Context context) {
        this(context, a, -12549889);
    }

    public o(Context context, int height, int color) {
        super(context);
        // d must be set before setProgressBarColor below, which replaces its progress drawable.
        this.d = new ProgressBar(context, null, 16842872);
        LayoutParams layoutParams = new LayoutParams(-1, height);
        this.d.setLayoutParams(layoutParams);
        setProgressBarColor(color);
        // Matches the 10000 scale used in access$4700, so progress maps straight to the
        // ScaleDrawable level.
        this.d.setMax(10000);
        addView(this.d);
    }

    // Animates the bar (scaled to 0..10000) from the current position up to 250 ms ahead.
    static void access$4700(o view, int duration, int position) {
        view.b();
        // Only moves forward. A position at or behind the last animated one is skipped until
        // access$4900 resets c to 0. duration > position also skips zero durations, which would
        // divide by zero below.
        if (view.c.get() < position && duration > position) {
            // Example: duration 4000, position 3900 gives start 9750, end 10000 (clamped at 4000
            // ms), and a 100 ms animation.
            int startProgress = (int) (((long) position * 10000) / duration);
            int endProgress = (int) (((long) Math.min(position + 250, duration) * 10000) / duration);
            view.b = ObjectAnimator.ofInt(view.d, "progress", new int[]{startProgress, endProgress});
            view.b.setDuration((long) Math.min(250, duration - position));
            view.b.setInterpolator(new LinearInterpolator());
            view.b.start();
            view.c.set(position);
        }
    }

    private void b() {
        if (this.b != null) {
            this.b.cancel();
            // Drops the animator's reference to the bar before it is discarded.
            this.b.setTarget(null);
            this.b = null;
            this.d.clearAnimation();
        }
    }

    static void access$4900(o view) {
        view.b();
        // Returns to 0 through a zero-length animator. After this, a later event at position 0
        // does not animate.
        view.b = ObjectAnimator.ofInt(view.d, "progress", new int[]{0, 0});
        view.b.setDuration(0);
        view.b.setInterpolator(new LinearInterpolator());
        view.b.start();
        view.c.set(0);
    }

    public void a() {
        b();
        // After this, f, h and i skip because e is null. b() touches d only while an animator
        // exists.
        this.d = null;
        this.e = null;
    }

    @Override
    public void a(a_2 videoView) {
        this.e = videoView;
        videoView.getEventBus().a(this.g, this.h, this.f, this.i);
    }

    @Override
    public void b(a_2 videoView) {
        // Must pass the same listener instances that were registered in a(videoView).
        videoView.getEventBus().b(this.f, this.h, this.g, this.i);
        this.e = null;
    }

    public void setProgressBarColor(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(0);
        ColorDrawable colorDrawable2 = new ColorDrawable(0);
        // START gravity makes the fill grow from the start edge. The -1 height scale leaves the
        // height unscaled. The first two layers are transparent, so only this layer shows.
        ScaleDrawable scaleDrawable = new ScaleDrawable(new ColorDrawable(color), Gravity.START, 1.0f, -1.0f);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, colorDrawable2, scaleDrawable});
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        this.d.setProgressDrawable(layerDrawable);
    }
}
