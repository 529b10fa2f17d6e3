package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Small working replacement for the tkrefreshlayout library's TwinklingRefreshLayout, which no
 * registry serves: a pull down on the content, when it is scrolled to its top, past a threshold
 * shows the header view and calls the listener's onRefresh; finishRefreshing hides the header.
 * Load-more is not supported.
 */
public class TwinklingRefreshLayout extends LinearLayout {

    private View headerView;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private RefreshListenerAdapter listener;
    private float downY;
    private final float threshold;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /**
     * The argument is ignored here, while the library's layout turns pull-up loading on or off
     * with it.
     */
    public void setEnableLoadmore(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(event);
    }

    private boolean canPull(MotionEvent event) {
        return enableRefresh && !refreshing && event.getY() - downY > 0 && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // The header appears only on release past the threshold and does not move while
                // the pull goes on, unlike the library's layout, whose header follows the pull.
                if (canPull(event) && event.getY() - downY > threshold) {
                    refreshing = true;
                    if (headerView != null) {
                        headerView.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }
}
