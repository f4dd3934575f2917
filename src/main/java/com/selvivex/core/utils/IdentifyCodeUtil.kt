package com.selvivex.core.utils

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.entity.global.VerifyCode
import com.selvivex.core.utils.http.api.VerifyCodeApi

/**
 * 验证码相关请求
 */
object IdentifyCodeUtil {

    /**
     * Module keys meant for the module argument of send and check.
     */
    var typeRegister = "register"//注册
    var typeRecharge = "recharge"//充值
    var typeDraw = "draw"//提现
    var typeBankAdd = "bank-add"//添加银行卡
    var typeFindPwd = "find-password"//忘记密码
    var typePhoneUnbind = "phone-unbind"//手机验证码验证（解绑）
    var typePhoneBind = "phone-bind"//手机验证码验证（绑定）
    var typeIdBind = "idcard-bind"//身份证绑定

    /**
     * 发送短信验证码
     */
    fun send(phone: String, module: String, listener: OnIdentifySendListener) {
        // Phone is checked before module, so only one toast shows. On either empty input the
        // listener is never called, so callers get no result.
        when {
            TextUtils.isEmpty(phone) -> ToastUtils.showShort("请输入手机号")
            TextUtils.isEmpty(module) -> ToastUtils.showShort("请输入模块")
            else -> {
                val helper = HttpRequestHelper(VerifyCode::class.java)
                helper.setCall(helper.getService(VerifyCodeApi::class.java).sendVerifyCode(module, phone))
                helper.setRequestTimes(3)
                helper.setCallBack(
                        object : RequestCallBackAdapter<VerifyCode>() {
                            override fun onSuccess() {
                                listener.onResult(true, null)
                            }

                            // Both success overloads report success, with or without a body; the
                            // returned VerifyCode is ignored.
                            override fun onSuccess(data: VerifyCode) {
                                listener.onResult(true, null)
                            }

                            // The numeric error code is dropped; listeners only receive the
                            // message text.
                            override fun onError(code: Int, errorMessage: String) {
                                listener.onResult(false, errorMessage)
                            }

                        }
                )
                helper.execute()
            }
        }
    }

    /**
     * 验证验证码
     */
    fun check(phone: String, module: String, code: String, listener: OnIdentifyCheckListener) {
        // Unlike send, empty phone, module or code are not checked here and go straight into the
        // request.
        val helper = HttpRequestHelper(VerifyCode::class.java)
        helper.setCall(helper.getService(VerifyCodeApi::class.java).checkVerifyCode(module, phone, code))
        helper.setRequestTimes(3)
        helper.setCallBack(
                object : RequestCallBackAdapter<VerifyCode>() {
                    override fun onSuccess() {
                        listener.onResult(true, null)
                    }

                    override fun onSuccess(data: VerifyCode) {
                        listener.onResult(true, null)
                    }

                    override fun onError(code: Int, errorMessage: String) {
                        listener.onResult(false, errorMessage)
                    }

                }
        )
        helper.execute()
    }
}
