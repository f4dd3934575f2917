/*
 * Exchange order detail. MyExchangeDetailActivity shows statusText and lists each structure block.
 */
package com.selvivex.core.entity.account

class MyExchangeDetailEntity {
    var picture: String = ""
    var name: String = ""
    var price: String = ""
    var statusText: String = ""
    var structure: List<OrderDetailStructure>? = null
}
