/*
 * Every method here starts a screen by handing a fixed path string to ARouter, so callers never
 * reference the target Activity classes directly. Extra values are passed as string extras under
 * the shared keys arg1 to arg4, and each target screen must read them back under the same keys.
 * The "ForResult" variants take an Activity and a request code so that the opened screen can
 * return a result to that Activity. Most of them return early with an error log when the Activity
 * is null. The object holds only constant strings, so its methods can be called in any order.
 */
package com.dream.router

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Description: 所有页面跳转管理类
 */
object RouterUtil {

    val TAG = "RouterUtil"
    /**
     * The meaning of these keys depends on the route, not the key. For example, ARG_1 holds the
     * page title for /core/h5 but the goods id for /core/goodsDetail, so a target screen must read
     * each key as its launching method wrote it.
     */
    val ARG_1 = "arg1"
    val ARG_2 = "arg2"
    val ARG_3 = "arg3"
    val ARG_4 = "arg4"

    /**
     * 启动首页
     */
    fun startHomeActivity(context: Context?) {
        // The nullable context is handed to ARouter unchanged, so any null handling in these plain
        // launches is left to the library.
        ARouter.getInstance().build("/main/home")
                .navigation(context)
    }

    /**
     * 启动 设置页
     */
    fun startSettingActivity(context: Context?) {
        ARouter.getInstance().build("/core/setting")
                .navigation(context)
    }

    /**
     * 启动 登录页
     */
    fun startLoginActivityForResult(activity: Activity?, requestCode: Int) {
        // The check comes before building the route, so a missing Activity costs only a log line
        // under TAG and no navigation is attempted.
        if (activity == null) {
            Log.e(TAG, "startLoginActivityForResult NPE")
            return
        }
        ARouter.getInstance().build("/core/login")
                .navigation(activity, requestCode)
    }

    /**
     * 启动登录选择页
     */
    fun startLoginChoiceActivityForResult(activity: Activity?, requestCode: Int) {
        if (activity == null) {
            Log.e(TAG, "startLoginChoiceActivityForResult NPE")
            return
        }
        // This uses the same /core/loginChoice path as startLoginChoiceActivity. The difference is
        // that this one passes requestCode so a result comes back, while the other is a plain
        // launch.
        ARouter.getInstance().build("/core/loginChoice")
                .navigation(activity, requestCode)
    }


    /**
     * 启动绑定手机号页
     */
    fun startBindPhoneActivity(context: Context?) {
        ARouter.getInstance().build("/core/bindingPhone")
                .navigation(context)
    }


    /**
     * 启动用户信息侧
     */
    fun startUserProfileActivity(context: Context?) {
        ARouter.getInstance().build("/core/userProfile")
                .navigation(context)
    }


    /**
     * 启动更新昵称页
     */
    fun startUpdateNicknameActivityForResult(activity: Activity?, requestCode: Int) {
        if (activity == null) {
            Log.e(TAG, "startUpdateNicknameActivityForResult NPE")
            return
        }
        ARouter.getInstance().build("/core/updateNickname")
                .navigation(activity, requestCode)
    }


    /**
     * 启动注册页
     */
    fun startRegisterActivityForResult(activity: Activity?, requestCode: Int) {
        ARouter.getInstance().build("/core/register")
                .navigation(activity, requestCode)
    }

    /**
     * 启动交货列表页
     */
    fun startGoodsDeliveryActivity(context: Context?) {
        ARouter.getInstance().build("/core/goodsDelivery")
                .navigation(context)
    }

    /**
     * 启动 欢迎页
     */
    fun startWelcomeActivity(context: Context?) {
        ARouter.getInstance().build("/core/welcome")
                .navigation(context)
    }

    /**
     * 启动 登录选择页
     */
    fun startLoginChoiceActivity(context: Context?) {
        ARouter.getInstance().build("/core/loginChoice")
                .navigation(context)
    }

    /**
     * 启动 收货地址列表页
     */
    fun startAddressActivity(context: Context?) {
        ARouter.getInstance().build("/core/address")
                .navigation(context)
    }

    /**
     * 启动 收货地址列表页
     */
    fun startAddressActivity(context: Context?,
                             orderId: String,
                             picture: String,
                             name: String,
                             count: String) {
        // The four values go into arg1 to arg4 in parameter order: orderId, picture, name, count.
        // The address screen finds the order id under arg1 and the count under arg4. The
        // no-argument overload opens the same path with none of these extras, so that screen sees
        // both forms.
        ARouter.getInstance().build("/core/address")
                .withString(ARG_1, orderId)
                .withString(ARG_2, picture)
                .withString(ARG_3, name)
                .withString(ARG_4, count)
                .navigation(context)
    }

    /**
     * 启动 忘记密码页
     */
    fun startForgetPwdActivity(context: Context?) {
        ARouter.getInstance().build("/core/forgetPwd")
                .navigation(context)
    }

    /**
     * 启动 收货地址列表页
     */
    fun startAddressActivityForResult(activity: Activity?, requestCode: Int) {
        if (activity == null) {
            Log.e(TAG, "startAddressActivityForResult NPE")
            return
        }
        // This is a third way into /core/address. It sends no extras and returns a result under
        // requestCode.
        ARouter.getInstance().build("/core/address")
                .navigation(activity, requestCode)
    }

    /**
     * 启动H5 Activity
     * @param title h5页面标题
     * @param url h5页面链接地址
     */
    fun startH5Activity(context: Context?, title: String, url: String) {
        // Here the title is stored under arg1 and the url under arg2. Both are plain Strings, so
        // swapping the arguments at a call site compiles and silently swaps them.
        ARouter.getInstance().build("/core/h5")
                .withString(ARG_1, title)
                .withString(ARG_2, url)
                .navigation(context)
    }

    /**
     * 启动 商品详情页
     * @param goodsId 商品id
     */
    fun startGoodsDetailActivity(context: Context?, goodsId: String) {
        ARouter.getInstance().build("/core/goodsDetail")
                .withString(ARG_1, goodsId)
                .navigation(context)
    }

    /**
     * 启动 h5游戏页
     * @param url 游戏的 url
     */
    fun startH5GameActivity(context: Context?, url: String) {
        // For the game page the url is stored under arg1, not arg2 as in startH5Activity.
        ARouter.getInstance().build("/core/h5Game")
                .withString(ARG_1, url)
                .navigation(context)
    }

    /**
     * 启动 关于帮助
     */
    fun startHelpAndAboutActivity(context: Context?) {
        ARouter.getInstance().build("/core/about")
                .navigation(context)
    }

    /**
     * 启动 资产明细
     */
    fun startAccountDetailActivity(context: Context?) {
        ARouter.getInstance().build("/core/accountDetail")
                .navigation(context)
    }


    /**
     * 启动 我的竞猜
     */
    fun startMyGussActivity(context: Context?) {
        ARouter.getInstance().build("/core/myGuss")
                .navigation(context)
    }

    /**
     * 启动 我的竞猜详情页
     */
    fun startMyGussDetailActivity(context: Context?,
                                  gussId: String,
                                  gameName: String) {
        // The guess id is stored under arg1 and the game name under arg2.
        ARouter.getInstance().build("/core/myGussDetail")
                .withString(ARG_1, gussId)
                .withString(ARG_2, gameName)
                .navigation(context)
    }

    /**
     * 启动 我的兑换
     */
    fun startMyExchangeActivity(context: Context?) {
        ARouter.getInstance().build("/core/myExchange")
                .navigation(context)
    }

    /**
     * 启动 我的兑换详情页
     */
    fun startMyExchangeDetailActivity(context: Context?, orderId: String) {
        // The order id is stored under arg1. The buy detail screen below uses the same key on a
        // different path.
        ARouter.getInstance().build("/core/myExchangeDetail")
                .withString(ARG_1, orderId)
                .navigation(context)
    }

    /**
     * 启动 我的购买
     */
    fun startMyBuyActivity(context: Context?) {
        ARouter.getInstance().build("/core/myBuy")
                .navigation(context)
    }

    /**
     * 启动 我的购买详情页
     */
    fun startMyBuyDetailActivity(context: Context?, orderId: String) {
        // The order id is stored under arg1, just as in startMyExchangeDetailActivity. Only the
        // route path tells the two detail screens apart.
        ARouter.getInstance().build("/core/myBuyDetail")
                .withString(ARG_1, orderId)
                .navigation(context)
    }
}
