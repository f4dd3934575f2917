// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
// around its content that runs the refresh listener when the content is pulled down at its top and
// the load-more listener when it is pulled up at its end (or on autoRefresh/autoLoadMore), until
// finishRefresh/finishLoadMore. While pulled, the content follows the finger; no header or footer
// is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private final int mTouchSlop;
    // pull distance (content offset) that starts a refresh or load-more on release
    private final float mTriggerDistance;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            // The listener runs inside this call; the library first animates the header open.
            mRefreshListener.onRefresh(this);
        } else {
            // With no listener the state drops straight back to None; the library finishes on its
            // own after a delay.
            finishRefresh();
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mState != RefreshState.None) {
            return false;
        }
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            // The state returns to None at once; the library plays a finish animation first and
            // passes through RefreshFinish.
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        // State changes reach an OnMultiPurposeListener only when it was given as the refresh
        // listener; the library takes it through setOnMultiPurposeListener.
        if (mRefreshListener instanceof OnMultiPurposeListener) {
            ((OnMultiPurposeListener) mRefreshListener).onStateChanged(this, old, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return true;
    }

    private boolean trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && mState == RefreshState.None && Math.abs(dy) > mTouchSlop) {
                    mDragging = dy > 0 ? mEnableRefresh && !canChildScroll(this, -1)
                            : mEnableLoadMore && !canChildScroll(this, 1);
                }
                if (mDragging) {
                    scrollTo(0, (int) (-dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int offset = -getScrollY();
                    scrollTo(0, 0);
                    mDragging = false;
                    if (offset > mTriggerDistance) {
                        autoRefresh();
                    } else if (offset < -mTriggerDistance) {
                        autoLoadMore();
                    }
                }
                break;
        }
        return mDragging;
    }

    // true when a shown view inside the group can still scroll that way (-1 up, 1 down)
    private static boolean canChildScroll(ViewGroup group, int direction) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child.canScrollVertically(direction)
                    || child instanceof ViewGroup && canChildScroll((ViewGroup) child, direction)) {
                return true;
            }
        }
        return false;
    }
}
