package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

/**
 * 空的刷新事件监听
 */
public class g implements c_2 {
    /**
     * Every callback is a no-op, so a subclass overrides only the events it handles.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.e_2 header, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.e_2 header, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e_2 header, int headHeight, int extendHeight) {

    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e_2 header, boolean isDragging) {

    }

    /**
     * These are the footer counterparts of the four header callbacks above, with the same
     * parameter layouts.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.d_2 footer, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.d_2 footer, float pullFraction, int offset, int headHeight, int extendHeight) {

    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d_2 footer, int footHeight, int extendHeight) {

    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d_2 footer, boolean isDragging) {

    }

    @Override
    public void a_(h refreshLayout) {

    }

    @Override
    public void a(h refreshLayout) {

    }

    /**
     * Receives both the old and the new state on each change; ignored here.
     */
    @Override
    public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

    }
}
