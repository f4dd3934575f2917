/*
 * Groups the home-screen data type keys as compile-time string constants, so they can be used in
 * when branches and annotations.
 */
package com.selvivex.core.entity.home

/**
 *
 * <p>描述：家界面数据类型</p>
 */
object HomeType {
    /**
     * The constant name and its value differ here, because the value is userInfo and not
     * userTitle.
     */
    const val typeUserTitle = "userInfo"
    const val typeExchangeList = "exchangeList"
    const val typeCarouselList = "carouselList"
    const val typeSignList = "signList"
    const val typeHotGoodsList = "hotGoodsList"
    const val typeHotGoodsExchangeList = "hotGoodsExchangeList"
    const val typeHotGoodsRecharge = "hotGoodsRecharge"
    const val typeGameList = "gameList"
}
