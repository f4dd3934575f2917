/*
 * A base OnMultiPurposeListener that can be handed to a SmartRefreshLayout, which reports header,
 * footer, trigger and state events to it. It holds no fields, so its behavior does not depend on
 * which layout or how many layouts it is attached to.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 空的刷新事件监听
 */
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    /**
     * Every callback is a no-op, so a subclass overrides only the events it handles.
     */
    @Override
    public void onHeaderPulling(RefreshHeader header, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onHeaderReleasing(RefreshHeader header, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headHeight, int extendHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean isDragging) {

    }

    /**
     * These are the footer counterparts of the four header callbacks above, with the same
     * parameter layouts.
     */
    @Override
    public void onFooterPulling(RefreshFooter footer, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void onFooterReleasing(RefreshFooter footer, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    /**
     * Unlike the footer pulling and releasing callbacks, this one names its height parameter
     * footHeight.
     */
    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footHeight, int extendHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean isDragging) {

    }

    /**
     * The body is empty, so a subclass that does not override it starts no work when the user
     * pulls to refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    /**
     * As with onRefresh, nothing loads on a load-more trigger unless a subclass overrides this.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    /**
     * Receives both the old and the new state on each change; ignored here.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
