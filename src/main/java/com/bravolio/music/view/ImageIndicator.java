/*
 * The indicator position is a float in tab units: a whole number sits under one tab and a fraction
 * lies between two. setupWithTabLayout keeps it on the selected tab through a listener, and
 * setIndicatorPositionFromTabPosition also takes an offset so a caller can place it between tabs.
 * onDraw turns the position into an x centre from the tab views' laid-out bounds.
 */
package com.bravolio.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bravolio.music.R;

/** Draws R.mipmap.ic_indicator centred under the selected tab of a TabLayout. */
public class ImageIndicator extends View {

    private final Drawable drawable;
    private TabLayout tabLayout;
    private float indicatorPosition;

    public ImageIndicator(Context context) {
        this(context, null);
    }

    public ImageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = ContextCompat.getDrawable(context, R.mipmap.ic_indicator);
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setIndicatorPositionFromTabPosition(tab.getPosition(), 0f);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // getSelectedTabPosition returns -1 when no tab is selected, so the indicator starts under
        // the first tab.
        setIndicatorPositionFromTabPosition(Math.max(tabLayout.getSelectedTabPosition(), 0), 0f);
    }

    public void setIndicatorPositionFromTabPosition(int position, float offset) {
        indicatorPosition = position + offset;
        invalidate();
    }

    public float getIndicatorPosition() {
        return indicatorPosition;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
        // The width fills what the parent offers and the height wraps the drawable; a missing
        // drawable gives height 0.
        setMeasuredDimension(getDefaultSize(0, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabLayout == null ? 0 : tabLayout.getTabCount();
        if (count == 0 || drawable == null) {
            return;
        }
        // Clamped to the tab range: position 5 with 3 tabs draws under tab 2 without
        // interpolating, and -0.5 truncates to 0, leaving a negative fraction that is ignored.
        int index = Math.max(0, Math.min((int) indicatorPosition, count - 1));
        float fraction = indicatorPosition - index;
        float centre = tabCentre(index, count);
        if (fraction > 0f && index + 1 < count) {
            // Example: position 1.25 with 3 tabs across 300 px and no laid-out tab views gives
            // centres 150 and 250, so 150 + 100 × 0.25 = 175.
            centre += (tabCentre(index + 1, count) - centre) * fraction;
        }
        int dw = Math.max(drawable.getIntrinsicWidth(), 0);
        // The drawable's height is capped at the view height and centred vertically; its width is
        // kept even if it overflows.
        int dh = Math.min(Math.max(drawable.getIntrinsicHeight(), 0), getHeight());
        int left = Math.round(centre - dw / 2f);
        int top = (getHeight() - dh) / 2;
        drawable.setBounds(left, top, left + dw, top + dh);
        drawable.draw(canvas);
    }

    /** Centre of tab i from its laid-out view, else an even split of the width. */
    private float tabCentre(int i, int count) {
        View strip = tabLayout.getChildAt(0);
        if (strip instanceof ViewGroup && i < ((ViewGroup) strip).getChildCount()) {
            View tab = ((ViewGroup) strip).getChildAt(i);
            if (tab.getWidth() > 0) {
                // The result is in the TabLayout's own x coordinates after its scroll, so it lines
                // up only when this view starts at the same x as the TabLayout.
                return strip.getLeft() + tab.getLeft() + tab.getWidth() / 2f - tabLayout.getScrollX();
            }
        }
        return getWidth() * (i + 0.5f) / count;
    }
}
