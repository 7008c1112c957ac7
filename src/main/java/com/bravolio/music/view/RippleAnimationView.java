/*
 * A linear ValueAnimator repeats from 0 to 1 every DURATION_MS and stores the value in progress.
 * On each frame onDraw spreads RING_COUNT rings over that cycle, with each ring's radius growing
 * and its alpha falling according to its own fraction.
 */
package com.bravolio.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bravolio.music.R;

/**
 * Draws concentric rings that grow outward from the centre and fade while scanning.
 * Nothing is drawn when the animation is stopped.
 */
public class RippleAnimationView extends View {

    private static final int RING_COUNT = 3;
    private static final long DURATION_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private boolean running;
    private float progress;

    public RippleAnimationView(Context context) {
        this(context, null);
    }

    public RippleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted with the display density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void startRippleAnimation() {
        // Guards against a second start, which would otherwise leave an earlier infinite animator
        // running unseen.
        if (running) {
            return;
        }
        running = true;
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        invalidate();
    }

    public void stopRippleAnimation() {
        running = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator would keep calling invalidate after the view is gone, so it is
        // cancelled here.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off so the widest ring's stroke stays inside the view; a view
        // too small for that draws nothing.
        float maxRadius = Math.min(cx, cy) - paint.getStrokeWidth();
        if (maxRadius <= 0) {
            return;
        }
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is a third of a cycle behind the previous one.
            float fraction = (progress + (float) i / RING_COUNT) % 1f;
            // Example at progress 0.5: fractions 0.5, about 0.83 and about 0.17 give alphas 127,
            // 42 and 212, with radii at half, 83% and 17% of maxRadius.
            paint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
    }
}
