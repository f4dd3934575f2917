/*
 * Holds one goods record, with an empty constructor and a full one.
 */
package com.selvivex.core.entity.exchange

class HotGoodsData() {

    /**
     * Runs this() first, so the field defaults apply before these assignments.
     */
    constructor(
        goodsId: Int,
        goodsName: String,
        goodsPic: String,
        goodsDesc: String,
        goodsPrice: Double,
        goodsCoin: String
    ) : this() {
        this.goodsId = goodsId
        this.goodsName = goodsName
        this.goodsPic = goodsPic
        this.goodsDesc = goodsDesc
        this.goodsPrice = goodsPrice
        this.goodsCoin = goodsCoin
    }

    var goodsId: Int = 0
    /**
     * Reading this or another lateinit string before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var goodsName: String
    lateinit var goodsPic: String
    lateinit var goodsDesc: String
    var goodsPrice: Double = 0.0
    lateinit var goodsCoin: String
}
