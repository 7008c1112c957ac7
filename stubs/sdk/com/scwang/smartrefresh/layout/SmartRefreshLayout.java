// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a FrameLayout around one
// scrollable content view (a RecyclerView). Header and footer come from the default creators and
// show while refreshing / loading. A pull down at the top or autoRefresh() refreshes; scrolling to
// the end (or pulling up there) loads more; finishRefresh()/finishLoadMore() end those states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private View header;
    private View footer;
    private View content;
    private int[] colors = {};
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean scrollWatched;
    private float downY;
    private final Runnable notifyRefresh = () -> {
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    };

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUp();
    }

    /** Creates header and footer once; the content is the first other child. */
    private void setUp() {
        if (header == null) {
            header = headerCreator == null ? new ClassicsHeader(getContext())
                    : headerCreator.createRefreshHeader(getContext(), this).getView();
            addPart(header, Gravity.TOP);
        }
        if (footer == null) {
            footer = footerCreator == null ? new ClassicsFooter(getContext())
                    : footerCreator.createRefreshFooter(getContext(), this).getView();
            addPart(footer, Gravity.BOTTOM);
        }
        for (int i = 0; content == null && i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                content = getChildAt(i);
            }
        }
        if (content instanceof RecyclerView && !scrollWatched) {
            scrollWatched = true;
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private void addPart(View part, int gravity) {
        part.setVisibility(GONE);
        addView(part, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                gravity));
        applyColors(part);
    }

    /** The first colour is the header/footer background, the second their text colour. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getResources().getColor(primaryColorId[i], getContext().getTheme());
        }
        applyColors(header);
        applyColors(footer);
        return this;
    }

    private void applyColors(View part) {
        if (part != null && colors.length > 0) {
            part.setBackgroundColor(colors[0]);
        }
        if (part instanceof TextView && colors.length > 1) {
            ((TextView) part).setTextColor(colors[1]);
        }
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Refreshes as a pull would (the listener runs posted); false while refreshing or loading. */
    public boolean autoRefresh() {
        setUp();
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        removeCallbacks(notifyRefresh);
        // In this stub the listener runs on the next main-loop pass with no opening animation; the
        // real autoRefresh first animates the header open.
        post(notifyRefresh);
        return true;
    }

    private void startLoadMore() {
        if (!enableLoadMore || refreshing || loading) {
            return;
        }
        loading = true;
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    public void finishRefresh() {
        // In this stub refreshing ends and the header hides at once, with no closing animation or
        // delay as in the real layout.
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            return dy > slop && !canScroll(-1) || dy < -slop && enableLoadMore && !canScroll(1);
        }
        return false;
    }

    /** A drag of over 60dp refreshes (down, at the top) or loads more (up, at the end). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing moves during a drag in this stub: only the distance at release counts. In the
        // real layout, header and content follow the finger while pulling.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
            if (dy > 60 && !canScroll(-1)) {
                autoRefresh();
            } else if (dy < -60 && !canScroll(1)) {
                startLoadMore();
            }
        }
        return true;
    }
}
