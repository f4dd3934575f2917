/*
 * Test screen routed at /core/test. Its netRequestTest button calls testRequest, whose body is
 * empty, so a tap has no visible effect.
 */
package com.selvivex.core.ui.test

import com.alibaba.android.arouter.facade.annotation.Route
import com.dream.base.BaseActivity
import com.selvivex.core.R
import kotlinx.android.synthetic.main.activity_test.*

@Route(path = "/core/test")
class TestActivity : BaseActivity(R.layout.activity_test) {


    override fun initView() {

        netRequestTest.setOnClickListener {
            testRequest()
        }
    }

    override fun initData() {
    }


    private fun testRequest() {

    }
}
