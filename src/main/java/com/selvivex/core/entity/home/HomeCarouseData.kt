/*
 * One carousel message shown on the home screen, typed as an IHomeDataType.
 */
package com.selvivex.core.entity.home

class HomeCarouseData : IHomeDataType() {
    var message: String = ""
}
