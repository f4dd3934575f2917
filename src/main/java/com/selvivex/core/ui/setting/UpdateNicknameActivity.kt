/*
 * Lets the user change their nickname. The field is filled from the locally cached user detail,
 * and the trimmed input is checked before it is sent to the settings request service. On success
 * the local nickname is updated, RESULT_OK is set and the screen closes; on error the loading
 * state is cleared and the server message is shown.
 */
package com.selvivex.core.ui.setting

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.selvivex.core.R
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil
import com.selvivex.core.utils.http.inter.ISettingRequest

@Route(path = "/core/updateNickname")
class UpdateNicknameActivity : BaseActivity(R.layout.activity_update_nickname) {
    private var preUserNickName: String? = null

    /**
     * If no local detail comes back, the field stays empty and preUserNickName stays null, so any
     * valid name passes the unchanged check.
     */
    override fun initView() {
        UserDetailUtil.getLocalUserDetail(object : UserDetailCallBack {
            override fun onResult(detail: UserDetail?) {
                if (detail != null) {
                    preUserNickName = detail.nickName
                    findViewById<EditText>(R.id.nicknameInputView).setText(preUserNickName)
                }
            }
        })
    }

    override fun initData() {
        showTitleButtons(R.string.common_back, R.string.update_nickname, View.OnClickListener { finish() })

        findViewById<TextView>(R.id.updateButton).setOnClickListener { updateNickName() }
    }

    private fun updateNickName() {
        // Trimming happens before every check, so surrounding spaces never count toward the
        // length.
        val name = findViewById<EditText>(R.id.nicknameInputView).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入昵称")
            return
        }
        // For example, an input of " ab " trims to "ab", which has two characters and is rejected.
        if (name.length < 3) {
            ToastUtils.showShort("请输入3到8位字符")
            return
        }
        if (name == preUserNickName) {
            ToastUtils.showShort("昵称与修改前一致")
            return
        }
        // Both the success path and the error path dismiss this loading indicator.
        showLoading()
        val helper = HttpRequestHelper(Void::class.java)
        helper.setCall(helper.getService(ISettingRequest::class.java).updateNickname(name))
        helper.setCallBack(object : SimpleRequestCallback<Void>() {
            override fun onError(code: Int, errorMessage: String) {
                onFail(errorMessage)
            }

            // Both success overloads call the same handler, so the result is handled the same way
            // with or without a response body.
            override fun onSuccess(data: Void) {
                this@UpdateNicknameActivity.onSuccess(name)
            }

            override fun onSuccess() {
                this@UpdateNicknameActivity.onSuccess(name)
            }
        })
        helper.execute()
    }

    private fun onSuccess(newName: String) {
        dismissLoading()
        ToastUtils.showShort("修改成功")
        // The local cache is updated only after the server accepts the new name.
        UserDetailUtil.updateNickname(newName)
        setResult(RESULT_OK)
        finish()
    }

    private fun onFail(errorMsg: String) {
        dismissLoading()
        ToastUtils.showShort(errorMsg)
    }
}
