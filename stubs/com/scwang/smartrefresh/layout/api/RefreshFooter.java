// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter): the
// footer type named by OnMultiPurposeListener. The stand-in layout draws no footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
