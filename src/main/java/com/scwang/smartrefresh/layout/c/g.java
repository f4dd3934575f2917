package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 空的刷新事件监听
 */
public class g implements com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener {
    /**
     * Every callback is a no-op, so a subclass overrides only the events it handles.
     */
    @Override
    public void onHeaderPulling(com.scwang.smartrefresh.layout.api.RefreshHeader header, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onHeaderReleasing(com.scwang.smartrefresh.layout.api.RefreshHeader header, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onHeaderStartAnimator(com.scwang.smartrefresh.layout.api.RefreshHeader header, int headHeight, int extendHeight) {

    }

    @Override
    public void onHeaderFinish(com.scwang.smartrefresh.layout.api.RefreshHeader header, boolean isDragging) {

    }

    /**
     * These are the footer counterparts of the four header callbacks above, with the same
     * parameter layouts.
     */
    @Override
    public void onFooterPulling(com.scwang.smartrefresh.layout.api.RefreshFooter footer, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onFooterReleasing(com.scwang.smartrefresh.layout.api.RefreshFooter footer, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onFooterStartAnimator(com.scwang.smartrefresh.layout.api.RefreshFooter footer, int footHeight, int extendHeight) {

    }

    @Override
    public void onFooterFinish(com.scwang.smartrefresh.layout.api.RefreshFooter footer, boolean isDragging) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    /**
     * Receives both the old and the new state on each change; ignored here.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState) {

    }
}
