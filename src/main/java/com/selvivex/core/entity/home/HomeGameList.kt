/*
 * One game entry on the home screen, with its link url.
 */
package com.selvivex.core.entity.home

class HomeGameList : IHomeDataType() {
    var gameId: String = ""
    var name: String = ""
    var picture: String = ""
    var url: String = ""
}
