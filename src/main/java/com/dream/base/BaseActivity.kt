/*
 * Provides a base activity that wraps each subclass layout in a shared frame with a title bar, a
 * blur overlay and a loading dialog. onCreate sets the shared layout and inserts the subclass
 * layout into its container. It then calls the subclass hooks in a fixed order: preLoad, initData,
 * initView, setListeners, finishLoad. The loading dialog is created on first use and then reused,
 * so the layout chosen through setLoadingLayout sticks to that one instance. Title helpers act on
 * the frame's common title view, and the blur view is added over the root the first time it is
 * shown.
 */
package com.dream.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ToastUtils
import com.dream.base.dialog.BaseLoadingDialog
import com.dream.base.mvp.IBaseView
import com.github.mmin18.widget.RealtimeBlurView
import com.jaeger.library.StatusBarUtil
import com.selvivex.base.widget.SimpleCommonTitle

/**
 * 各个模块的基类Activity
 */
abstract class BaseActivity : AppCompatActivity, IBaseView {
    /**
     * Defaults to the runtime subclass's simple name, so each activity logs under its own class
     * name.
     */
    protected var TAG = javaClass.simpleName
    /**
     * Sentinel for an unset layout: onCreate finishes the activity when the content layout equals
     * it, and the loading dialog falls back to its default layout when setLoadingLayout returns
     * it.
     */
    private val invalidResourceId: Int = -1

    @LayoutRes
    private var activityLayout: Int = invalidResourceId
    private var loadingView: BaseLoadingDialog? = null
    /**
     * Applied to the dialog only by the no-argument showLoading, on every call, so set these
     * before calling it.
     */
    protected var loadingViewOutTouchCancel = false
    protected var loadingViewBackPressCancel = false

    @LayoutRes
    private var loadingLayoutRes: Int = invalidResourceId
    private var realTimeBlurView: RealtimeBlurView? = null
    /**
     * Fade duration in milliseconds for both blur animations.
     */
    private val animationDefaultDuration = 200L
    /**
     * Assigned in onCreate right after setContentView; reading it inside preLoad throws because it
     * is not yet initialized.
     */
    protected lateinit var parentRootView: RelativeLayout

    /**
     * Shared by every activity extending this class and read in each onCreate, so a change affects
     * only activities created afterwards.
     */
    companion object {

        /**
         * 导航栏颜色，为0时不设置
         */
        var navigationBarColor: Int = 0
    }

    /**
     * This is the only constructor, so every subclass must pass its content layout id here.
     */
    constructor(@LayoutRes layoutRes: Int) : super() {
        this.activityLayout = layoutRes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so this hook sees none of the frame's views yet.
        preLoad(savedInstanceState)
        setContentView(R.layout.activity_base)
        parentRootView = findViewById(R.id.baseRootView)
        /*设置导航栏的颜色*/
        if (navigationBarColor != 0 && Build.VERSION.SDK_INT >= 21) {
            // Window.navigationBarColor exists only from API 21, hence the version check.
            window.navigationBarColor = navigationBarColor
        }

        //子布局的layout没有设置
        if (activityLayout == invalidResourceId) {
            //直接finish掉当前界面
            finish()
            return
        }

        //添加控件
        addActivityView(activityLayout)
        // Read after the content is attached but before initData, so a loading dialog first shown
        // from initData or later uses the subclass layout; one first shown in preLoad would keep
        // the default layout for good.
        loadingLayoutRes = setLoadingLayout()
        initData()
        initView()
        setListeners()
        finishLoad()
    }

    /**
     * 状态栏处理，子类按需重写
     */
    protected open fun translateStatusBar(view: View) {

    }

    /**
     * 状态栏颜色处理，子类按需重写
     */
    protected open fun translateStatusBar(color: Int) {

    }

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化view
     */
    abstract fun initView()

    protected open fun preLoad(savedInstanceState: Bundle?) {

    }

    protected open fun setListeners() {

    }

    protected open fun finishLoad() {

    }

    /**
     * 加载loading的布局
     */
    @LayoutRes
    protected open fun setLoadingLayout(): Int {
        return invalidResourceId
    }


    /**
     * 添加子布局的view
     */
    private fun addActivityView(@LayoutRes layoutId: Int) {
        // Inflated with no parent, then given explicit MATCH_PARENT params so it fills the
        // container.
        val inflateView = LayoutInflater.from(this).inflate(layoutId, null)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val containerView = findViewById<RelativeLayout>(R.id.baseContainerView)
        containerView.addView(inflateView, params)
    }

    @SuppressLint("ObjectAnimatorBinding")
    protected fun showBlurBackground() {
        // Created and attached once, then reused on later calls; as the last child added to
        // baseRootView it draws above the rest of the frame.
        if (realTimeBlurView == null) {
            realTimeBlurView = LayoutInflater.from(this).inflate(R.layout.layout_real_time_blur_view, null) as RealtimeBlurView
            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

            findViewById<RelativeLayout>(R.id.baseRootView).addView(realTimeBlurView, lp)
        }
        realTimeBlurView!!.visibility = View.VISIBLE
        // Fades in from fully transparent to opaque over 200 ms.
        val alphaAnimator = ObjectAnimator.ofFloat(realTimeBlurView, "alpha", 0f, 1f)
        alphaAnimator.duration = animationDefaultDuration
        alphaAnimator.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    protected fun dismissBlurBackground() {
        // Requires showBlurBackground to have run first, since the view is only created there;
        // visibility turns GONE only when the fade ends.
        if (realTimeBlurView!!.visibility == View.VISIBLE) {
            val alphaAnimator = ObjectAnimator.ofFloat(realTimeBlurView, "alpha", 1f, 0f)
            alphaAnimator.duration = animationDefaultDuration
            alphaAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    realTimeBlurView!!.visibility = View.GONE
                }
            })
            alphaAnimator.start()
        }

    }


    protected open fun showTitleButtons(backRes: Int, titleRes: Int, backListener: View.OnClickListener) {
        // Tints the status bar with colorPrimary before showing the title.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0)
        findViewById<SimpleCommonTitle>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<SimpleCommonTitle>(R.id.commonTitle).initTitle(backRes, titleRes, backListener)
    }

    /**
     * Same as the resource-id version, but takes literal strings.
     */
    protected open fun showTitleButtons(backText: String, titleText: String, backListener: View.OnClickListener) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0)
        findViewById<SimpleCommonTitle>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<SimpleCommonTitle>(R.id.commonTitle).initTitle(backText, titleText, backListener)
    }

    protected open fun showTitleText(title: String) {
        findViewById<SimpleCommonTitle>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<SimpleCommonTitle>(R.id.commonTitle).initTitle(title)
    }

    protected open fun showTitleRightButton(rightRes: Int, rightListener: View.OnClickListener) {
        findViewById<SimpleCommonTitle>(R.id.commonTitle).showRightButton(rightRes, rightListener)
    }

    protected open fun showTitleRightButton(rightText: String, rightListener: View.OnClickListener) {
        findViewById<SimpleCommonTitle>(R.id.commonTitle).showRightButton(rightText, rightListener)
    }

    protected open fun changeRightButtonText(rightRes: Int) {
        findViewById<SimpleCommonTitle>(R.id.commonTitle).changeRightButtonText(rightRes)
    }

    /**
     * 默认显示加载框
     */
    fun showLoadingCancelable(isCanCancel: Boolean) {
        // Builds the dialog once, with the subclass layout if setLoadingLayout returned one, and
        // reuses it afterwards.
        if (loadingView == null) {
            loadingView = if (loadingLayoutRes == invalidResourceId) {
                BaseLoadingDialog(this)
            } else {
                BaseLoadingDialog(loadingLayoutRes, this)
            }

        }
        // A false flag calls nothing, so cancelling enabled by an earlier call on the reused
        // dialog stays in place.
        if (isCanCancel) {
            loadingView?.enableCancel()
        }
        loadingView?.show()
    }

    /**
     * 默认显示加载框  并且更改TEXT
     */
    fun showLoading(isCanCancel: Boolean, showText: String) {
        if (loadingView == null) {
            loadingView = if (loadingLayoutRes == invalidResourceId) {
                BaseLoadingDialog(this)
            } else {
                BaseLoadingDialog(loadingLayoutRes, this)
            }

        }
        // Text is set before show on every call, so the reused dialog shows the latest text.
        loadingView?.setLoadingText(showText)
        if (isCanCancel) {
            loadingView?.enableCancel()
        }
        loadingView?.show()
    }

    override fun showLoading() {
        if (loadingView == null) {
            loadingView = if (loadingLayoutRes == invalidResourceId) {
                BaseLoadingDialog(this)
            } else {
                BaseLoadingDialog(loadingLayoutRes, this)
            }
        }
        // Passes the two protected flags on every call, so changes to them take effect on the next
        // show.
        loadingView?.setOutTouchCancel(loadingViewOutTouchCancel)
        loadingView?.setBackPressCancel(loadingViewBackPressCancel)
        loadingView?.show()
    }

    override fun dismissLoading() {
        // Does nothing when no loading dialog has been created yet.
        loadingView?.dismiss()
    }

    override fun showToast(toastText: String) {
        // Uses the ToastUtils short duration.
        ToastUtils.showShort(toastText)
    }
}
