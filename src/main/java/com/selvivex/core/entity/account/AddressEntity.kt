/*
 * Holds only the id of a saved shipping address.
 */
package com.selvivex.core.entity.account

class AddressEntity {
    var addressId: String = ""
}
