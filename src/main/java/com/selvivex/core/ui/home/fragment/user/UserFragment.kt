/*
 * The user page. Its entries open other screens through RouterUtil, and its header shows either a
 * login prompt or the user's nickname and avatar. Every resume first redraws the header from the
 * login state, then asks for local and remote user detail and redraws with each result. Login is
 * checked again at draw time, so a late result after logout still shows the prompt.
 */
package com.selvivex.core.ui.home.fragment.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dream.base.BaseFragment
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil
import com.selvivex.core.utils.http.TokenManager

/**
 * 我的页面
 */
class UserFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_home_user) {

    override fun initViews(rootView: View) {
        // When logged in, a header tap opens the profile. Otherwise it starts login for a result
        // with homeLoginRequestCode on the hosting activity.
        rootView.findViewById<View>(R.id.userInfoContainer).setOnClickListener {
            if (TokenManager.isLogin()) {
                RouterUtil.startUserProfileActivity(context)
            } else {
                RouterUtil.startLoginChoiceActivityForResult(activity, AppConstants.homeLoginRequestCode)
            }
        }
        rootView.findViewById<View>(R.id.accountDetailOption).setOnClickListener { RouterUtil.startAccountDetailActivity(context) }
        rootView.findViewById<View>(R.id.myGussOption).setOnClickListener { RouterUtil.startMyGussActivity(context) }
        rootView.findViewById<View>(R.id.myExchangeOption).setOnClickListener { RouterUtil.startMyExchangeActivity(context) }
        rootView.findViewById<View>(R.id.goodsDeliveryOption).setOnClickListener { RouterUtil.startGoodsDeliveryActivity(context) }
        rootView.findViewById<View>(R.id.addressOption).setOnClickListener { RouterUtil.startAddressActivity(context) }
        rootView.findViewById<View>(R.id.helpAndAboutOption).setOnClickListener { RouterUtil.startHelpAndAboutActivity(context) }
        rootView.findViewById<View>(R.id.settingOption).setOnClickListener { RouterUtil.startSettingActivity(context) }
    }

    /**
     * Login, logout and profile changes all come back through here.
     */
    override fun onResume() {
        super.onResume()
        // Logged out, this shows the prompt at once. Logged in, it keeps the current header until
        // detail arrives.
        showUser(null)
        if (TokenManager.isLogin()) {
            UserDetailUtil.getLocalAndRemoteUserDetail(object : UserDetailCallBack {
                override fun onResult(userDetail: UserDetail?) {
                    showUser(userDetail)
                }
            })
        }
    }

    private fun showUser(userDetail: UserDetail?) {
        // A result that arrives after the view is gone is dropped.
        val rootView = view ?: return
        // Checked here rather than by the caller, so a logout between the request and its callback
        // still shows the prompt and a cleared avatar.
        if (!TokenManager.isLogin()) {
            rootView.findViewById<TextView>(R.id.userNickname).text = "登录 / 注册"
            rootView.findViewById<ImageView>(R.id.userAvatar).setImageDrawable(null)
            return
        }
        // A null detail while logged in leaves the header unchanged.
        userDetail ?: return
        rootView.findViewById<TextView>(R.id.userNickname).text = userDetail.nickName
        ImageLoader.load(userDetail.avatar).circle(true).into(rootView.findViewById<ImageView>(R.id.userAvatar))
    }
}
