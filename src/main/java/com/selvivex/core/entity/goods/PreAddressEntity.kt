/*
 * addressId, province, city and area are nullable, while the name, phone and street address
 * default to empty strings.
 */
package com.selvivex.core.entity.goods

/**
 * 上次使用的收货地址
 */
class PreAddressEntity {
    var addressId: String? = ""
    var username: String = ""
    var phone: String = ""
    var province: String? = ""
    var city: String? = ""
    var area: String? = ""
    var address: String = ""
}
