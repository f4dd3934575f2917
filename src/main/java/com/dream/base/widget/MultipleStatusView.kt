/*
 * Shows one state of a RelativeLayout at a time. The children declared in XML are the content. The
 * loading, empty, error and no-network layouts, named by styleable attributes, are inflated on
 * first request and stacked over the content at full size. Each show call walks every child and
 * sets its visibility by view id, so the ids recorded in otherViewIds are what separate status
 * views from content. onFinishInflate starts in the content state, and onDetachedFromWindow drops
 * the status views so the next request inflates them again.
 */
package com.dream.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dream.base.R

/**
 * 可以切换不同的View效果
 *
 * <p>使用说明</p>
 * 1:重写onFinishInflate方法，调用showContentView
 * 2：例子说明
 * <p></p>
 * <code>
 *     <pre>
 *     @Override
 *     protected void onFinishInflate() {
 *
 *      super.onFinishInflate();
 *      showContentView();//显示contentView
 *      }
 *
 *      public void showLoading(View view){
 *
 *      mMultipleStatusView.showLoadingView();
 *      }
 *      public void showError(View view){
 *
 *      mMultipleStatusView.showErrorView();
 *      }
 *      public void showEmpty(View view){
 *
 *      mMultipleStatusView.showEmptyView();
 *      }
 *      public void showNoNetWork(View view){
 *
 *      mMultipleStatusView.showNetWorkErrorView();
 *      }
 *      public void showContent(View view){
 *
 *      mMultipleStatusView.showContentView();
 *      }
 *     </pre>
 * </code>
 */
class MultipleStatusView : RelativeLayout {
    private var emptyView: View? = null
    private var errorView: View? = null
    private var loadingView: View? = null
    private var noNetworkView: View? = null
    private var contentView: View? = null
    /**
     * One params instance, match parent in both directions, is passed to every addView of a status
     * layout.
     */
    private val defaultChildParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Sentinel for an attribute that was not set; getResourceId returns it when the attribute is
     * absent, and the show methods then skip inflation.
     */
    private val defaultResource = -1
    private var viewStatus: Int = STATUS_CONTENT
    private var emptyViewResId = defaultResource
    private var errorViewResId = defaultResource
    private var loadingViewResId = defaultResource
    private var noNetworkViewResId = defaultResource
    private var contentViewResId = defaultResource
    /**
     * Root ids of the inflated status layouts; showContentView hides any child whose id is listed
     * here, so each status layout needs a root id distinct from the content children's ids.
     */
    private var otherViewIds: MutableList<Int> = ArrayList()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The TypedArray is read once here and must be recycled after the four reads below.
        val a = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView)
        emptyViewResId = a.getResourceId(R.styleable.MultipleStatusView_emptyView, defaultResource)
        errorViewResId = a.getResourceId(R.styleable.MultipleStatusView_errorView, defaultResource)
        loadingViewResId = a.getResourceId(R.styleable.MultipleStatusView_loadingView, defaultResource)
        noNetworkViewResId = a.getResourceId(R.styleable.MultipleStatusView_netWorkErrorView, defaultResource)
        a.recycle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes only the status views; the content children declared in XML stay. They are
        // inflated and added again when next asked for.
        removeViewArray(emptyView, errorView, loadingView, noNetworkView)
        emptyView = null
        errorView = null
        loadingView = null
        noNetworkView = null
        otherViewIds.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after the XML children are added, so they start visible while no status view exists
        // yet.
        showContentView()
    }

    fun showContentView() {
        viewStatus = STATUS_CONTENT
        if (contentView == null && contentViewResId != defaultResource) {
            contentView = layoutInflater.inflate(contentViewResId, null)
            addView(contentView, defaultChildParams)
        }
        //hide other view
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            view.visibility = if (otherViewIds.contains(view.id)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Inflates with a null root, so the layout's own root params are dropped and
     * defaultChildParams applies; the id is recorded only on the first inflation, which keeps
     * otherViewIds free of duplicates until detach clears it.
     */
    fun showLoadingView() {
        if (loadingView == null && loadingViewResId != defaultResource) {
            loadingView = layoutInflater.inflate(loadingViewResId, null)
            addView(loadingView, defaultChildParams)
            otherViewIds.add(loadingView!!.id)
        }
        // Throws NullPointerException when the loadingView attribute was not set, before
        // viewStatus changes; the other show methods behave the same for their attributes.
        loadingView!!
        viewStatus = STATUS_LOADING
        showViewById(loadingView!!.id)
    }

    fun showNetWorkErrorView() {
        if (noNetworkView == null && noNetworkViewResId != defaultResource) {
            noNetworkView = layoutInflater.inflate(noNetworkViewResId, null)
            addView(noNetworkView, defaultChildParams)
            otherViewIds.add(noNetworkView!!.id)
        }
        noNetworkView!!
        viewStatus = STATUS_NO_NETWORK
        showViewById(noNetworkView!!.id)
    }

    fun showErrorView() {
        if (errorView == null && errorViewResId != defaultResource) {
            errorView = layoutInflater.inflate(errorViewResId, null)
            addView(errorView, defaultChildParams)
            otherViewIds.add(errorView!!.id)
        }
        errorView!!
        viewStatus = STATUS_ERROR
        showViewById(errorView!!.id)
    }

    fun showEmptyView() {
        if (emptyView == null && emptyViewResId != defaultResource) {
            emptyView = layoutInflater.inflate(emptyViewResId, null)
            addView(emptyView, defaultChildParams)
            otherViewIds.add(emptyView!!.id)
        }
        emptyView!!
        viewStatus = STATUS_EMPTY
        showViewById(emptyView!!.id)
    }

    /**
     * Makes visible exactly the children whose id equals viewId and hides the rest, content
     * included; with content id 7 and error id 12, passing 12 leaves 12 VISIBLE and 7 GONE.
     */
    private fun showViewById(viewId: Int) {
        var i = 0
        val childCount = childCount
        while (i < childCount) {
            val view = getChildAt(i)
            if (view.id == viewId) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
            i++
        }
    }

    /**
     * Collects the non-null views first, so views that were never inflated are skipped.
     */
    private fun removeViewArray(vararg views: View?) {
        val viewList: MutableList<View> = ArrayList()
        for (view in views) {
            if (view != null) {
                viewList.add(view)
            }
        }
        for (view in viewList) {
            removeView(view)
        }
    }

    companion object {
        /**
         * Kept private, unlike the other state codes.
         */
        private val STATUS_CONTENT = 0
        val STATUS_LOADING = 1
        val STATUS_EMPTY = 2
        val STATUS_ERROR = 3
        val STATUS_NO_NETWORK = 4
    }
}
