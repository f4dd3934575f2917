/*
 * Issues a paged goods-list request for a type, typeHot or typeExchange, through HttpRequestHelper
 * with request times set to 3 and collection mode on. The call and all options are configured
 * first, and execute() runs last so it sees them.
 */
package com.selvivex.core.ui.home.fragment.exchange

import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.entity.home.HomeGoodListData
import com.selvivex.core.http.api.GoodsListService

object GoodsListUtil {
    val typeHot: String = "hot"
    val typeExchange: String = "exchange"
    fun queryGoodsList(type: String, page: Int, callBack: RequestCallBackAdapter<HomeGoodListData>) {
        val helper = HttpRequestHelper(HomeGoodListData::class.java)
        helper.setCall(helper.getService(GoodsListService::class.java).getGoodsList(type,page))
        helper.setRequestTimes(3)
        helper.setCollection(true)
        helper.setCallBack(callBack)
        helper.execute()
    }
}
