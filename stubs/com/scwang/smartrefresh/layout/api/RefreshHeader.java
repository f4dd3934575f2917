// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader): the
// header type named by OnMultiPurposeListener. The stand-in layout draws no header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
