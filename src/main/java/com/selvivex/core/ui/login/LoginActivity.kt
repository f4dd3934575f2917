/*
 * Login screen with a password mode and a code mode in a pager, switched by the title's right
 * button. Both login methods send a request with the shared requestCallBack. On a successful
 * response the token is saved and the user detail is fetched, and the activity finishes once that
 * fetch reports back, setting RESULT_OK only when a detail was returned. The loading dialog stays
 * up across both requests and is dismissed on every completion path.
 */
package com.selvivex.core.ui.login

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.BaseFragment
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.selvivex.core.R
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.entity.login.LoginResponse
import com.selvivex.core.http.api.LoginApi
import com.selvivex.core.utils.http.inter.ILoginRequest
import com.selvivex.core.ui.login.fragment.CodeLoginFragment
import com.selvivex.core.ui.login.fragment.PwdLoginFragment
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil
import com.selvivex.core.utils.http.TokenManager
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = "/core/login")
class LoginActivity : BaseActivity(R.layout.activity_login) {


    private lateinit var fragmentAdapter: FragmentPagerAdapter

    // Index of the page shown. Each right-button tap increments it, and changeTab reduces it
    // modulo 2, so it alternates 0, 1, 0.
    private var currentIndex : Int = 0

    val fragmentList : ArrayList<BaseFragment<*>> = arrayListOf()


    override fun initView() {

    }


    override fun initData() {


        showTitleButtons(R.string.common_back, R.string.login, View.OnClickListener {
            finish()
        })

        showTitleRightButton(R.string.login_way_code, View.OnClickListener {
            // E.g. from 1 the increment gives 2, and 2 % 2 sends the pager back to page 0.
            ++currentIndex
            changeTab( currentIndex % 2 )
        })

        fragmentList.add(PwdLoginFragment())
        fragmentList.add(CodeLoginFragment())

        fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager){

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

        }

        fragmentContainer.adapter = fragmentAdapter
    }


    private fun changeTab(index: Int) {

        currentIndex = index

        // Page 0 shows login_way_code and page 1 shows login_way_pwd, which matches the text set
        // in initData for the first page.
        when ( currentIndex ) {
            0 -> changeRightButtonText(R.string.login_way_code)
            1 -> changeRightButtonText(R.string.login_way_pwd)
        }

        fragmentContainer.currentItem = index
    }



    fun loginByPwd(phone: String, pwd: String) {


        showLoading()

        val loginRequest = HttpRequestHelper(LoginResponse::class.java)
        loginRequest.call = loginRequest.getService(ILoginRequest::class.java).loginByPhone(phone,pwd)
        loginRequest.requestTimes = 3
        // Password login and code login share one callback, so both end in the same token and
        // user-detail handling.
        loginRequest.callBack = requestCallBack
        loginRequest.execute()
    }


    fun loginByCode(phone: String, module : String, code : String) {

        showLoading()

        val loginRequest = HttpRequestHelper(LoginResponse::class.java)
        loginRequest.call = loginRequest.getService(LoginApi::class.java).loginByCode(phone,module,code)
        loginRequest.requestTimes = 3
        loginRequest.callBack = requestCallBack
        loginRequest.execute()
    }




    // 登录回调
    private val requestCallBack = object : SimpleRequestCallback<LoginResponse>() {

        override fun onSuccess(data: LoginResponse) {
            // 登录成功，保存token
            TokenManager.setToken(data.token)
            // Loading stays visible here; getRemoteUserDetail dismisses it when the detail request
            // returns.
            getRemoteUserDetail()
        }

        // A success without a body is treated as a failed login.
        override fun onSuccess() {
            ToastUtils.showShort("登录失败")
            dismissLoading()
        }

        override fun onError(httpCode: Int, errorMessage: String) {
            ToastUtils.showShort(errorMessage)
            dismissLoading()
        }

    }


    /**
     * 获取用户信息
     */
    private fun getRemoteUserDetail() {
        UserDetailUtil.getRemoteUserDetail( object : UserDetailCallBack {
            override fun onResult(detail: UserDetail?) {
                // The activity finishes either way; callers see RESULT_OK only when the detail was
                // loaded.
                if (detail != null) {
                    setResult(RESULT_OK)
                }

                // 请求完成

                dismissLoading()
                finish()

            }

        })

    }
}
