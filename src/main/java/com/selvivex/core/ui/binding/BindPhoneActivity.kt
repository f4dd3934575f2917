/*
 * Hosts a two-step phone-binding flow. initData wires the back control, the status bar colour and
 * a pager adapter over two step fragments. initView reads the locally stored user detail and jumps
 * to step 0 if a mobile number is present, or to step 1 if it is empty. Every step change moves
 * the non-swiping pager and resizes a progress bar. Both back paths go through one shared exit
 * confirmation dialog.
 */
package com.selvivex.core.ui.binding

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ScreenUtils
import com.dream.base.BaseActivity
import com.dream.base.utils.DisplayUtil
import com.jaeger.library.StatusBarUtil
import com.selvivex.core.R
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.ui.binding.fragment.StepOneFragment
import com.selvivex.core.ui.binding.fragment.StepTwoFragment
import com.selvivex.core.ui.widget.NoScrollViewPager
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil

/**
 * 绑定手机入口
 */
@Route(path = "/core/bindingPhone")
class BindPhoneActivity : BaseActivity(R.layout.activity_bind_phone) {
    /**
     * Built on first use by showDialog and then reused, so repeated back presses show the same
     * dialog instead of stacking new ones.
     */
    private var exitDialog: android.app.AlertDialog? = null
    private lateinit var stepAdapter: FragmentPagerAdapter
    private val fragmentList: ArrayList<Fragment> = arrayListOf()
    /**
     * The value -1 means no step is shown yet, so the first changeStep(0) gets past the equality
     * check in changeStep.
     */
    private var currentStep = -1

    override fun initView() {
        UserDetailUtil.getLocalUserDetail(object : UserDetailCallBack {
            override fun onResult(userDetail: UserDetail?) {
                // 已绑定手机时从第一步开始，否则直接进入第二步
                userDetail?.let {
                    if (it.mobile.isNotEmpty()) {
                        showToast("已经绑定：" + it.mobile)
                        // The step only changes once initData has filled the fragment list; if
                        // this callback runs earlier, no step is selected here.
                        if (fragmentList.isNotEmpty()) {
                            changeStep(0)
                        }
                    } else {
                        showToast("并没有绑定")
                        if (fragmentList.isNotEmpty()) {
                            changeStep(1)
                        }
                    }
                }

            }
        })
    }

    override fun initData() {
        this.findViewById<LinearLayout>(R.id.customBackContainer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showDialog()
            }
        })
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.dream.base.R.color.colorPrimary), 0)
        fragmentList.add(StepOneFragment())
        fragmentList.add(StepTwoFragment())
        // The adapter reads fragmentList directly, so its two entries make 0 and 1 the only valid
        // page positions.
        stepAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

        }
        val container = this.findViewById<NoScrollViewPager>(R.id.stepContainer)
        container.adapter = stepAdapter
    }


    /**
     * Advances one page from currentStep; from step 0 this selects step 1 and fills the progress
     * bar to full width.
     */
    fun nextStep() {
        changeStep(currentStep + 1)
    }


    private fun changeStep(position: Int) {
        // Selecting the page that is already current returns early, leaving the pager and the bar
        // untouched.
        if (currentStep == position) return
        currentStep = position
        this.findViewById<NoScrollViewPager>(R.id.stepContainer).setCurrentItem(position)
        updateStepBar()
    }


    private fun updateStepBar() {
        // 按当前步骤所占比例设置进度条宽度
        val width = ((currentStep + 1f) / 2f * ScreenUtils.getScreenWidth()).toInt()
        // On a 1080 px wide screen, step 0 gives (0+1)/2*1080 = 540 px and step 1 gives 1080 px;
        // the bar is always 1 dp tall.
        val layoutParams = LinearLayout.LayoutParams(width, DisplayUtil.dip2px(this, 1f))
        this.findViewById<View>(R.id.registerStepBar).layoutParams = layoutParams
    }

    /**
     * Hardware back never finishes the activity directly; it opens the same confirmation as the
     * custom back control.
     */
    override fun onBackPressed() {
        showDialog()
    }

    /**
     * Cancel only dismisses the dialog, while confirm dismisses it and then finishes the activity.
     * Both handlers dismiss through the stored field rather than through the lambda's dialog
     * argument.
     */
    private fun showDialog() {
        if (exitDialog == null) {
            val builder = android.app.AlertDialog.Builder(this)
            builder.setNegativeButton(
                "取消"
            ) { dialog, which ->
                exitDialog?.dismiss()
            }
            builder.setPositiveButton(
                "确定"
            ) { dialog, which ->
                exitDialog?.dismiss()
                finish()
            }
            builder.setTitle("温馨提示")
            builder.setMessage("您还未绑定新手机，若中途退出将继续使用原手机号")
            exitDialog = builder.create()

        }
        exitDialog?.show()
    }
}
