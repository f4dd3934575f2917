/*
 * Base fragment that inflates its layout once and hands back that same root view each time the
 * framework asks for a view again, calling initViews only on the first inflation. Extra data of
 * type T travels in the arguments bundle under one fixed key. Loading indicators are delegated to
 * the host activity when it is a BaseActivity.
 */
package com.dream.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dream.base.entity.FragmentExtraDataEntity

/**
 * Fragment基类
 */
abstract class BaseFragment<T : FragmentExtraDataEntity>(@LayoutRes
                                                         layoutRes: Int) : Fragment() {
    private var viewRoot: View? = null

    protected var TAG: String = javaClass.simpleName

    private val extraDataKey = "EXTRA_DATA"

    private var fragmentLayoutRes = layoutRes

    /**
     * Replaces the whole arguments bundle, so any earlier arguments are dropped.
     */
    fun putExtraData(extraData: T) {
        arguments = Bundle().apply {
            putSerializable(extraDataKey, extraData)
        }
    }

    protected fun getExtraData(): T? {
        return if (arguments != null) arguments!!.getSerializable(extraDataKey) as T else null
    }

    open fun preLoad() {}

    /**
     * Does nothing when the fragment is detached or its host is not a BaseActivity; dismissLoading
     * follows the same rule.
     */
    protected fun showLoading() {
        if (activity != null) {
            val activity = activity
            if (activity is BaseActivity) {
                activity.showLoading()
            }
        }
    }

    protected fun dismissLoading() {
        if (activity != null) {
            val activity = activity
            if (activity is BaseActivity) {
                activity.dismissLoading()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs on every call, including when the cached view is reused.
        preLoad()
        if (viewRoot == null) {
            viewRoot = inflater.inflate(fragmentLayoutRes, container, false)
            // Reached only on the first call, so views are wired once per fragment instance and
            // the same view objects are returned after later view recreations.
            initViews(viewRoot!!)
        } else {
            // A view can have only one parent, so the cached root is detached before being
            // returned again; after its view was destroyed it has no parent left.
            val parent = viewRoot!!.parent as ViewGroup?
            parent?.removeView(viewRoot)
        }
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected abstract fun initViews(rootView: View)
}
